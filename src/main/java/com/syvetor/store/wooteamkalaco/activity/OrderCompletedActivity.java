/*
 * Shows the confirmation after an order is placed, with the order number from the intent and a
 * button that returns to HomeActivity and closes this screen.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvetor.store.wooteamkalaco.R;

public class OrderCompletedActivity extends CustomActivity {

    TextView mOrderCompletedTextView;
    Button mContinueShoppingBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_completed);

        final String orderCompleteMessage;
        // A missing "order_id" extra falls back to 0; for id 1234 the string resource is formatted
        // with "1234".
        int orderId = getIntent().getIntExtra("order_id", 0);
        orderCompleteMessage = getString(R.string.order_complete_message, String.valueOf(orderId));

        mOrderCompletedTextView = findViewById(R.id.order_completed_text_view);

        // The text is set only when the layout actually contains this view.
        if (mOrderCompletedTextView != null) {
            mOrderCompletedTextView.setText(orderCompleteMessage);
        }

        mContinueShoppingBtn = findViewById(R.id.continue_shopping_btn);
        if (mDefaultLang.equals("fa")) {
            mContinueShoppingBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        mContinueShoppingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderCompletedActivity.this, HomeActivity.class);
                // CLEAR_TOP removes any activities stacked above an existing HomeActivity, and
                // finish() also removes this screen, so Back cannot return to the confirmation.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so returning to this screen calls
        // checkForLogin again.
        checkForLogin();
    }

}
