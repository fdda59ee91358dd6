package progress;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import valnonix.apps.vd.R;

/**
 * A progress dialog of a file task: the name of the file in work, a bar, and a count shown when
 * the total is unknown. The negative button cancels; touching outside does not.
 */
public class ProgressDialogView {
    public final AlertDialog dialog;
    public final TextView nameView;
    public final ProgressBar progressBar;
    public final TextView countView;

    public ProgressDialogView(Context context, int title, int negativeButton,
                              DialogInterface.OnClickListener cancelListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog_view, null);
        nameView = view.findViewById(R.id.progressDialogName);
        progressBar = view.findViewById(R.id.progressDialogBar);
        countView = view.findViewById(R.id.progressDialogCount);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setNegativeButton(negativeButton, cancelListener)
                .setCancelable(false)
                .create();
    }
}
