/*
 * Shows a dialog for choosing a weight for one product and reports the confirmed value as a Float
 * to a listener. A product of free-form type gets a seek bar with plus and minus buttons that
 * walks from the product's minimum to its maximum in step-sized increments. A product of
 * limited-form type gets a spinner of fixed values. Both forms write into one text view, and the
 * accept button parses that text, calls the listener and dismisses. The product comes from
 * newInstance or setProduct, or from the arguments after recreation. The listener comes from
 * SetOnWeightSelectedListener or, failing that, from the host context in onAttach.
 */
package com.syvetor.store.wooteamkalaco.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.widgets.StyledTextView;

import org.parceler.Parcels;

import java.util.List;

public class SelectWeightFragment extends DialogFragment {
    /**
     * Set directly by newInstance or setProduct; after the system recreates the fragment only the
     * arguments survive, so onCreateView reloads it from there when null.
     */
    private Product mProduct;
    private SelectWeightFragment.OnWeightSelectedListener mListener;
    private Spinner mSpinner;
    /**
     * Holds the value that accept will confirm; both the seek bar path and the spinner path
     * overwrite it, so the last writer wins.
     */
    private TextView mSelectedWeightText;

    /**
     * The product is also put in arguments, so a fragment recreated by the system reads it back.
     */
    public static SelectWeightFragment newInstance(Product product) {
        SelectWeightFragment fragment = new SelectWeightFragment();
        fragment.setProduct(product);
        Bundle args = new Bundle();
        args.putParcelable("product", Parcels.wrap(product));
        fragment.setArguments(args);
        return fragment;
    }

    public void setProduct(Product p) {
        mProduct = p;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated fragment never had setProduct called, so the product is unwrapped from the
        // Parceler-wrapped "product" argument instead.
        if (mProduct == null) {
            mProduct = Parcels.unwrap(getArguments().getParcelable("product"));
        }
        View v = inflater.inflate(R.layout.dialog_select_weight, container, false);
        LinearLayout mUserDefinedForm = (LinearLayout) v.findViewById(R.id.dialog_select_user_defined_type_linear_layout);
        LinearLayout mQuantityBasedForm = (LinearLayout) v.findViewById(R.id.dialog_select_weight_btns_linear_layout);
        Button acceptButton = (Button) v.findViewById(R.id.dialog_select_weight_confirm_btn);
        Button cancelButton = (Button) v.findViewById(R.id.dialog_select_weight_cancel_btn);
        mSpinner = (Spinner) v.findViewById(R.id.dialog_select_user_defined_spinner);
        mSelectedWeightText = (TextView) v.findViewById(R.id.dialog_select_weight_selected_weight_txt);
        TextView productNameText = (TextView) v.findViewById(R.id.dialog_select_weight_product_name_txt);
        productNameText.setText(mProduct.getTitle());
        // The two type checks are independent: a product reporting both types shows both forms,
        // and a product reporting neither shows only the title and buttons.
        if (mProduct.isFreeFormType()) {
            createQuantityBasedView(v);
            mQuantityBasedForm.setVisibility(View.VISIBLE);
        } else {
            mQuantityBasedForm.setVisibility(View.GONE);
        }
        if (mProduct.isLimitedFormType()) {
            createUserDefinedView();
            mUserDefinedForm.setVisibility(View.VISIBLE);
        } else {
            mUserDefinedForm.setVisibility(View.GONE);

        }
        // Watch for button clicks.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmed weight is whatever string the text view holds at that moment,
                // parsed back into a Float.
                Float selectedWeight = Float.parseFloat(mSelectedWeightText.getText().toString());
                onWeightSelected(selectedWeight);
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    private void createQuantityBasedView(View v) {
        SeekBar seekBar = (SeekBar) v.findViewById(R.id.dialog_select_weight_group_seek_bar);
        AppCompatImageButton buttonPlus = (AppCompatImageButton) v.findViewById(R.id.dialog_select_weight_plus_btn);
        AppCompatImageButton buttonMinus = (AppCompatImageButton) v.findViewById(R.id.dialog_select_weight_minus_btn);
        StyledTextView maxTxt = (StyledTextView) v.findViewById(R.id.dialog_select_weight_max_value_txt);
        StyledTextView minTxt = (StyledTextView) v.findViewById(R.id.dialog_select_weight_min_value_txt);

        // Number of seek bar steps needed to cover the range, rounded up; e.g. min 0.5, max 2.0,
        // step 0.4 gives 1.5 / 0.4 = 3.75, so 4 steps.
        int maxSeekValue = (int) Math.ceil((mProduct.getMaxValue() - mProduct.getMinValue()) / mProduct.getStepValue());
        seekBar.setMax(maxSeekValue);
        // Starts the displayed value at step 0, which is the product's minimum.
        setQuantityBasedValue(0);

        minTxt.setText(mProduct.getMinValue().toString());
        maxTxt.setText(mProduct.getMaxValue().toString());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int pval = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pval = progress;
                setQuantityBasedValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        buttonPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int step = seekBar.getProgress();
                // SeekBar clamps progress to 0..max, so pressing plus at the top or minus at 0
                // leaves the value unchanged; any change goes through onProgressChanged to update
                // the text.
                seekBar.setProgress(step + 1);

            }
        });
        buttonMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int step = seekBar.getProgress();
                seekBar.setProgress(step - 1);

            }
        });
    }

    private void setQuantityBasedValue(int step) {
        Float selectedValue = getSeekValueByStep(step,
                mProduct.getMinValue(),
                mProduct.getMaxValue(),
                mProduct.getStepValue());
        mSelectedWeightText.setText(selectedValue.toString());
    }


    private Float getSeekValueByStep(int step, Float min, Float max, Float increment) {
        // Linear value for a step, capped at max so a rounded-up last step never overshoots; with
        // min 0.5, step 0.4, max 2.0, step 4 gives 2.1, capped to 2.0.
        return Math.min(step * increment + min, max);
    }

    private void createUserDefinedView() {

        List<Float> limitedFormNumbers = mProduct.getLimitedFormNumbers();

        // With no fixed values the spinner is left without an adapter and the text view keeps its
        // previous content.
        if (limitedFormNumbers.isEmpty()) {
            return;
        }

        ArrayAdapter<Float> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, limitedFormNumbers);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setSelection(0);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each spinner choice replaces the displayed weight with that list value's string
                // form.
                mSelectedWeightText.setText(parent.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public void onWeightSelected(Float weight) {
        mListener.onWeightSelected(weight);
    }

    public void SetOnWeightSelectedListener(OnWeightSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (mListener == null) {
            // Runs only when no listener was supplied before attaching; a listener set through
            // SetOnWeightSelectedListener takes precedence over the host context.
            if (context instanceof OnWeightSelectedListener) {
                mListener = (OnWeightSelectedListener) context;
            } else {
                throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
            }
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing here means a later reattach must either receive a new listener through the
        // setter or find one in the host context.
        mListener = null;
    }

    public interface OnWeightSelectedListener {

        void onWeightSelected(Float weight);
    }
}
