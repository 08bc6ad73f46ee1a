/*
 * Abstract wrapper around an AlertDialog that lists two picture sources under a title. Subclasses
 * supply the labels, an optional extra view and the two handlers. The constructor calls getOptions
 * and getCustomView, so these run before any field initialisers or constructor body of the
 * subclass.
 */
package happy.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Asks where a picture comes from: the camera or the album. The caller supplies the labels, an
 * optional custom view and the two actions.
 */
public abstract class ImageSourceDialog {

    private final AlertDialog dialog;

    public ImageSourceDialog(Context context, boolean cancelable) {
        // getOptions must return a non-null object here, or reading its title throws.
        ImageSourceOptions options = getOptions();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(options.title)
                .setCancelable(cancelable)
                .setItems(new CharSequence[]{options.cameraLabel, options.albumLabel}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Item 0 is the camera label, so every other index goes to the album
                        // handler. A tap on a list item also closes the dialog.
                        if (which == 0) onCameraClick(ImageSourceDialog.this);
                        else onAlbumClick(ImageSourceDialog.this);
                    }
                });
        View custom = getCustomView();
        // A null view leaves a plain list.
        if (custom != null) builder.setView(custom);
        dialog = builder.create();
    }

    public abstract ImageSourceOptions getOptions();

    public abstract View getCustomView();

    public abstract void onCameraClick(ImageSourceDialog dialog);

    public abstract void onAlbumClick(ImageSourceDialog dialog);

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class ImageSourceOptions {
        public String title;
        public String cameraLabel;
        public String albumLabel;
    }
}
