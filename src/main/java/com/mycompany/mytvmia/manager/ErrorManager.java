/*
 * Static helpers that show a one-button dialog in the TranslucentDialog style. The message is
 * either semicolon-separated text turned into centred HTML lines or plain text, and a
 * RetrofitError is mapped to a fixed message. Each dialog closes on its accept button, which gets
 * focus as soon as the dialog shows.
 */
package com.mycompany.mytvmia.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import com.mycompany.mytvmia.R;

import retrofit.RetrofitError;

public class ErrorManager {

    /**
     * Each part gets a trailing <br>, and the last four characters then drop the final one, so
     * "a;b" becomes a centred paragraph a<br>b. Java's split drops trailing empty parts, so "a;"
     * gives a single line.
     */
    public static String strToHtmlstr(String phStr) {
        String[] parts = phStr.split(";"); // String array, each element is text between semicolons
        StringBuilder str = new StringBuilder("<p style=\"text-align:center\">");
        for (String part : parts) {
            str.append(part).append("<br>");
        }
        return str.substring(0, str.length() - 4) + "</p>";
    }

    public static void showHtmlError(Context ctx, String htmlError) {
        AlertDialog dialog = new AlertDialog.Builder(ctx, R.style.TranslucentDialog)
                .setTitle("")
                .setMessage(HtmlCompat.fromHtml(strToHtmlstr(htmlError), HtmlCompat.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(ctx.getString(R.string.dialog_accept), (d, which) -> d.dismiss())
                .show();
        // getButton is called only after show, because the dialog's buttons exist only once it is
        // shown.
        Button buttonOK = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonOK.requestFocus();
    }

    public static void showNohtmlError(Context ctx, String error) {
        AlertDialog dialog = new AlertDialog.Builder(ctx, R.style.TranslucentDialog)
                .setTitle("")
                .setMessage(error)
                .setPositiveButton(ctx.getString(R.string.dialog_accept), (d, which) -> d.dismiss())
                .show();
        Button buttonOK = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonOK.requestFocus();
    }

    public static void showRetrofitError(Context ctx, RetrofitError error) {
        try {
            if (error.getKind() == RetrofitError.Kind.NETWORK) {
                showNohtmlError(ctx, ctx.getString(R.string.error_network_connection));
            } else {
                showNohtmlError(ctx, ctx.getString(R.string.service_unavailable));
            }
        } catch (Exception exception) {
            showNohtmlError(ctx, ctx.getString(R.string.error_unknown));
        }

    }
}
