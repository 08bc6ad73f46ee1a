/*
 * Base for centred, animated dialogs that cancel on an outside touch. The constructor sets up the
 * window, inflates the layout from getLayoutId, then calls initViews. Subclasses can therefore
 * find their views as soon as they are constructed.
 */
package happy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.huanle.live.R;

/**
 * <pre>
 *  Dialog基类
 * </pre>
 */

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    protected Window window;

    public BaseDialog(@NonNull Context context) {
        // Uses the Dialog_Tip style unless a theme is given.
        this(context, R.style.Dialog_Tip);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // These subclass hooks run inside the superclass constructor, before subclass field
        // initialisers. A subclass field assigned in initViews must not also have an initialiser,
        // or it is overwritten.
        initWindow();
        setContentView(getLayoutId());
        initViews();
    }

    /**
     * 初始化窗口
     **/
    private void initWindow() {
        setCanceledOnTouchOutside(true);
        window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.animatedialog);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
