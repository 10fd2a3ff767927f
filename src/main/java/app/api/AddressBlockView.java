package app.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.R;

/**
 * One address block of a reservation detail (pickup or drop-off): the address (tap to navigate),
 * the time, the customer and the phone (tap to dial). Empty values leave their line out.
 */
public class AddressBlockView {
    private final Context context;
    private final LinearLayout view;
    private final boolean pickup;

    public AddressBlockView(Context context, boolean pickup) {
        this.context = context;
        this.pickup = pickup;
        this.view = new LinearLayout(context);
        this.view.setOrientation(LinearLayout.VERTICAL);
    }

    public void bind(String address, String time, String customer, String tel) {
        view.removeAllViews();
        TextView addressView = addLine(address);
        if (addressView != null) {
            addressView.setCompoundDrawablesWithIntrinsicBounds(pickup ? R.drawable.start : R.drawable.book, 0, 0, 0);
            addressView.setOnClickListener(v -> NavigationHelper.navigateToAddress(context, address));
        }
        addLine(time);
        addLine(customer);
        TextView telView = addLine(tel);
        if (telView != null) {
            telView.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel))));
        }
    }

    private TextView addLine(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        TextView line = new TextView(context);
        line.setText(text);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.addView(line);
        return line;
    }

    public View getView() {
        return view;
    }
}
