/*
 * Abstract wrapper that builds an AlertDialog message with positive and negative buttons from the
 * subclass's texts. Each button calls onAccept or onRefuse with this wrapper. getTexts runs inside
 * this constructor, before any field initialisers of the subclass.
 */
package happy.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Invite with accept and refuse buttons; the caller supplies the texts and the two actions.
 */
public abstract class InviteDialog2 {

    private final AlertDialog dialog;

    public InviteDialog2(Context context, boolean cancelable) {
        DialogTexts texts = getTexts();
        // The title text is used as the dialog's message, not as its title bar.
        dialog = new AlertDialog.Builder(context)
                .setMessage(texts.title)
                .setCancelable(cancelable)
                .setPositiveButton(texts.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // AlertDialog buttons close the dialog once the handler returns, so
                        // onAccept and onRefuse do not need to dismiss.
                        onAccept(InviteDialog2.this);
                    }
                })
                .setNegativeButton(texts.refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onRefuse(InviteDialog2.this);
                    }
                })
                .create();
    }

    public abstract DialogTexts getTexts();

    public abstract void onAccept(InviteDialog2 dialog);

    public abstract void onRefuse(InviteDialog2 dialog);

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Reports whether the built dialog is on screen, for example so a caller can skip a repeated
     * show.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class DialogTexts {
        public String title;
        public String accept;
        public String refuse;
    }
}
