/*
 * Masks a text field by showing one chosen character in place of every input character.
 * getTransformation wraps the source in a sequence that keeps its length but returns the first
 * character of maskChar for every charAt, so "abc" with mask "*" displays as "***".
 */
package happy.view;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * 通过自定义transformation实现密码掩盖
 *
 */
public class PasswordMaskTransformation extends PasswordTransformationMethod {
    //掩盖字符

    private String maskChar;

    public PasswordMaskTransformation(String maskChar){
        this.maskChar = maskChar;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, final View view) {
        return new MaskedCharSequence(source);
    }

    private class MaskedCharSequence implements CharSequence {

        private CharSequence text;

        public MaskedCharSequence(CharSequence source) {
            text = source;
        }

        @Override
        public int length() {
            return text.length();
        }

        @Override
        public char charAt(int index) {
            return maskChar.charAt(0);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Slices stay masked: the underlying text is cut and then wrapped again.
            return new MaskedCharSequence(text.subSequence(start, end));
        }

    }
}
