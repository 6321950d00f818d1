/*
 * Wraps an AlertDialog.Builder in a chainable API: each setter writes straight into the builder
 * and returns this, and show builds the dialog. Button clicks are forwarded to
 * View.OnClickListener callbacks along with the clicked button view. Set buttons and text before
 * show, because show creates the dialog from the builder's current state.
 */
package com.example.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 确认对话框：new ConfirmDialog(context).builder()（或 init()、create()）.setTitle().setMsg()（或 setMessage()）
 * .setPositiveButton().setNegativeButton().show()；点任一按钮后关闭，按钮的监听收到被点的按钮
 */
public class ConfirmDialog {
    private final AlertDialog.Builder builder;
    /**
     * Null until show runs; the forwarding listeners read it at click time, after it has been set.
     */
    private AlertDialog dialog;

    public ConfirmDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /**
     * builder, init and create do nothing and return this, so any of them can start the chain.
     */
    public ConfirmDialog builder() {
        return this;
    }

    public ConfirmDialog init() {
        return builder();
    }

    public ConfirmDialog create() {
        return builder();
    }

    public ConfirmDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ConfirmDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public ConfirmDialog setMessage(String msg) {
        return setMsg(msg);
    }

    public ConfirmDialog setPositiveButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, forward(listener));
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, final View.OnClickListener listener) {
        builder.setNegativeButton(text, forward(listener));
        return this;
    }

    private DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    // which is the DialogInterface button constant, so getButton returns the
                    // clicked Button view; AlertDialog closes itself after this handler whether or
                    // not a listener was given.
                    listener.onClick(dialog.getButton(which));
                }
            }
        };
    }

    /**
     * Each call builds a fresh dialog and replaces the field, so forwarded clicks report buttons
     * of the most recently shown dialog.
     */
    public void show() {
        dialog = builder.create();
        dialog.show();
    }
}
