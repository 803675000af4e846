package com.quadevo.musicalfm.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.quadevo.musicalfm.R;

import veltaren.lib.utils.AndroidUtils;

public class DialogWhatsapp extends DialogFragment{

    /**
     * Removes any dialog left under the same tag first, so at most one is shown; the back stack
     * entry lets Back pop and dismiss it.
     */
    public static void showAbout(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Remove um diálogo anterior, se houver
        Fragment prev = fragmentManager.findFragmentByTag("dialog_whatsapp");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Exibe o diálogo
        DialogWhatsapp aboutDialog = new DialogWhatsapp();
        // show() commits the transaction itself, so ft must not be committed again.
        aboutDialog.show(ft, "dialog_whatsapp");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String version = AndroidUtils.getVersionName(getActivity());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The version fills the string resource's format argument; fromHtml turns its markup into
        // spans.
        spannableStringBuilder.append(Html.fromHtml(getString(R.string.whatsapp_dialog, version)));

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        TextView textView = (TextView) inflater.inflate(R.layout.dialog_whatsapp, null);
        textView.setText(spannableStringBuilder);
        // Without this, links in the HTML text are shown but don't respond to taps.
        textView.setMovementMethod(new LinkMovementMethod());

        // Cria o AlertDialog
        AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
                .setTitle(R.string.whatsapp_dialog_title)
                .setView(textView)
                .setPositiveButton(R.string.whatsapp_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        return dialog;
    }
}
