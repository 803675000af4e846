package veltaren.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import veltaren.lib.utils.AlertUtils;

/**
 * Shortcuts for logging, toasts, alerts and snack bars. getContext and getActivity both return
 * this activity.
 */
public class BaseActivity extends DebugActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    protected void log(String s) {
        Log.d(TAG, s);
    }
    protected void toast(String s) {
        // All toasts use the short duration.
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }
    protected void toast(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }
    protected void alert(String s) {
        AlertUtils.alert(this, s);
    }
    protected void alert(String title, String s) {
        AlertUtils.alert(this, title, s);
    }
    protected void alert(int resId) {
        AlertUtils.alert(this, getString(resId));
    }
    /**
     * Both ids are resolved through getString, so both must be string resources.
     */
    protected void alert(int titleId, int resId){ AlertUtils.alert(this, getString(titleId), getString(resId));
    }

    /**
     * Exibe um snack bar com o texto e esconde automaticamente.
     * @param view o componente pai.
     * @param resId o id do texto a ser exibido.
     */
    protected void snack(View view, int resId, final Runnable onDismissCallback) {
        snack(view, getString(resId),onDismissCallback);
    }

    protected void snack(View view, int resId) {
        snack(view, getString(resId),null);
    }

    /**
     * Exibe um snack bar com o texto e esconde automaticamente.
     * @param view o componente pai.
     * @param s o texto a ser exibido.
     */
    protected void snack(View view, String s) {
        snack(view,s,null);
    }

    /**
     * The callback runs only when the user taps "Ok". Automatic hiding after LENGTH_LONG does not
     * trigger it, and a null callback makes the tap do nothing.
     */
    protected void snack(View view, String s, final Runnable onDismissCallback) {
        Snackbar.make(view, s, Snackbar.LENGTH_LONG)
                .setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onDismissCallback!=null) {
                            onDismissCallback.run();
                        }
                    }
                }).show();
    }


    // Recupera um atributo boolean do values.xml
    public boolean getBoolean(int id) {
        // Throws Resources.NotFoundException if the id is not a boolean resource.
        return this.getResources().getBoolean(id);
    }

    protected Activity getActivity() {
        return this;
    }
    protected Context getContext() {
        return this;
    }
}
