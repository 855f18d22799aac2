/*
 * Shows a quantity picker dialog whose value can be changed in multiples of step by a seek bar or
 * by increment and decrement buttons, and reports the chosen value to the listener when the
 * confirm button is tapped. Everything happens in the constructor, which builds the view, wires
 * all listeners and shows the dialog immediately. The listeners share mQty as the single current
 * value, and each change path refreshes the text, the button states and the seek bar from it. The
 * seek bar works in steps rather than units, so its progress is always mQty divided by step.
 */
package com.syvetor.store.wooteamkalaco.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.interfaces.UpdateQtyDialogUpdateListener;

public class ProductUpdateQtyDialog {
    private MaterialDialog mDialog;
    private TextView mQuickBuyQtyText;
    private AppCompatImageButton mQuickBuyDecBtn;
    private AppCompatImageButton mQuickBuyIncBtn;
    /**
     * Current quantity in units, kept between 0 and mMax by the button checks. The seek bar can
     * set it only to a multiple of step.
     */
    private int mQty;
    private int mMax;
    private int mStep;

    /**
     * Uses a step of 1, so the seek bar positions map one to one onto quantities.
     */
    public ProductUpdateQtyDialog(Context context, String language, int max, int currentQty, UpdateQtyDialogUpdateListener updateQtyDialogUpdateListener) {
        this(context, language, 1, max, currentQty, updateQtyDialogUpdateListener);
    }

    public ProductUpdateQtyDialog(Context context, String language, final int step, int max, int currentQty, final UpdateQtyDialogUpdateListener updateQtyDialogUpdateListener) {
        mMax = max;
        mQty = currentQty;
        mStep = step;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the dialog builder attaches it as its custom view
        // below.
        final View view = inflater.inflate(R.layout.dialog_select_product_qty, null);
        ((TextView) view.findViewById(R.id.quick_buy_max)).setText(String.valueOf(mMax));
        ((ProgressBar) view.findViewById(R.id.loading_bar)).setVisibility(View.GONE);
        mQuickBuyQtyText = (TextView) view.findViewById(R.id.quick_buy_qty_count);
        mQuickBuyDecBtn = (AppCompatImageButton) view.findViewById(R.id.quick_buy_dec);
        mQuickBuyIncBtn = (AppCompatImageButton) view.findViewById(R.id.quick_buy_inc);
        AppCompatSeekBar seekBar = (AppCompatSeekBar) view.findViewById(R.id.quick_buy_qty);
        // The seek bar counts steps, and integer division drops any remainder. For example, with
        // step 5 and max 23 the bar has 4 positions past zero, so the highest value it can reach
        // is 20.
        seekBar.setMax(mMax / step);
        // With step 5 and a current quantity of 12, progress becomes 2, while the text still shows
        // 12 until the user changes the value.
        seekBar.setProgress(mQty / step);
        seekBar.jumpDrawablesToCurrentState();
        updateQtyText();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled. When the buttons call setProgress, this listener
                // still runs, but that change must not overwrite mQty.
                if (fromUser) {
                    mQty = progress * step;
                    updateQtyText();
                    enableDisableButtons();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mQuickBuyIncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check keeps the value from going above mMax, even when mMax is not a
                // multiple of step.
                if (mQty + step <= mMax) {
                    mQty += step;
                    updateQtyText();
                    enableDisableButtons();
                    // Moves the bar to match the new value. Because fromUser is false here, the
                    // change listener ignores it.
                    seekBar.setProgress(mQty / step);
                }
            }
        });
        mQuickBuyDecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQty - step >= 0) {
                    mQty -= step;
                    updateQtyText();
                    enableDisableButtons();
                    seekBar.setProgress(mQty / step);
                }
            }
        });
        view.findViewById(R.id.quick_buy_add_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateQtyDialogUpdateListener.onUpdate(mQty);
                // The listener runs before the dismiss, so it gets the value while the dialog is
                // still showing.
                mDialog.dismiss();
            }
        });

        mDialog = new MaterialDialog.Builder(context)
                .autoDismiss(true)
                .customView(view, true)
                .show();
        // The comparison ignores case, and a null language also gives a right-to-left layout.
        if (language == null || language.equalsIgnoreCase("fa"))
            mDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * At mMax the increment button is disabled, and at zero the decrement button is disabled.
     */
    private void enableDisableButtons() {
        if (mQty >= mMax) {
            mQuickBuyIncBtn.setEnabled(false);
        } else {
            mQuickBuyIncBtn.setEnabled(true);
        }


        if (mQty > 0) {
            mQuickBuyDecBtn.setEnabled(true);
        } else {
            mQuickBuyDecBtn.setEnabled(false);
        }
    }

    private void updateQtyText() {
        mQuickBuyQtyText.setText(String.valueOf(mQty));
    }
}
