/*
 * Edits the signature. Shows the text passed as "sign" with the cursor at its end. On save it
 * returns the trimmed text as "sign" with result code 2, then closes.
 */
package happy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.base.BaseTitleActivity;
import com.huanle.live.R;

/**
 * 由 EditDataActivity 打开；保存时以请求码 2 作为结果码返回 "sign"
 */
public class EidtSignActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        setTitleText(getString(R.string.edit_sign_title));
        final EditText editText = findViewById(R.id.et_content);
        editText.setText(getIntent().getCharSequenceExtra("sign"));
        editText.setSelection(editText.length());
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before returning, so an entry of only spaces comes back as an empty
                // string.
                setResult(2, new Intent().putExtra("sign", editText.getText().toString().trim()));
                finishPage();
            }
        }, getString(R.string.string_save));
    }
}
