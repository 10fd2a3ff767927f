/*
 * Builds the trip detail view from JSON holding pick, dest and hist objects. parseJson reads every
 * string first, then setupViews binds the pick and dest values into two AddressBlockView instances
 * added to their containers. It also fills the accept, pickup, arrive, payment and memo texts. The
 * three dividers are coloured from AppState.hasPendingTrip at build time.
 */
package app.voucher;

import app.R;
import app.api.AddressBlockView;
import app.config.AppState;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 訂單詳細資訊 View
 */
public class TripDetailView extends CallbackHolder {
  View rootView;
  private AddressBlockView pickBlock, destBlock;
  private LinearLayout pickContainer, destContainer;
  private View divider1, divider2, divider3;

  private TextView cashView, memoView, acceptView, pickupView, arriveView;
  private String pickTel, pickAddress, pickCustomer, pickTime;
  private String destTel, destAddress, destCustomer, destTime;
  private String cash, memo, pickup, arrive, end, accept;

  /**
   * parseJson must precede setupViews, since setupViews binds the fields that parseJson fills.
   */
  public TripDetailView(Context context, JSONObject data) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent; the caller attaches it through getRootView.
    rootView = inflater.inflate(R.layout.trip_content_layout, null);

    parseJson(data);
    setupViews(context);
  }

  private void setupViews(Context context) {
    pickBlock = new AddressBlockView(context, true);
    destBlock = new AddressBlockView(context, false);

    pickContainer = rootView.findViewById(R.id.pickDetial);
    destContainer = rootView.findViewById(R.id.destDetial);

    divider1 = rootView.findViewById(R.id.tripDetial_divider1);
    divider2 = rootView.findViewById(R.id.tripDetial_divider2);
    divider3 = rootView.findViewById(R.id.tripDetial_divider3);

    cashView = rootView.findViewById(R.id.tripDetial_payment_text);
    memoView = rootView.findViewById(R.id.tripDetial_memo_text);
    acceptView = rootView.findViewById(R.id.tripDetial_accept_text);
    pickupView = rootView.findViewById(R.id.tripDetial_pickup_text);
    arriveView = rootView.findViewById(R.id.tripDetial_arrive_text);

    pickBlock.bind(pickAddress, pickTime, pickCustomer, pickTel);
    destBlock.bind(destAddress, destTime, destCustomer, destTel);

    acceptView.setText(accept);
    pickupView.setText(pickup);
    arriveView.setText(arrive);
    cashView.setText(cash);
    memoView.setText(memo);

    // Each TripDetailView creates fresh blocks and its own layout, so each container receives
    // exactly one block view.
    pickContainer.addView(pickBlock.getView());
    destContainer.addView(destBlock.getView());

    // hasPendingTrip is read once here. A later change does not recolour an existing view: true
    // gives the dark colour, false the light one.
    divider1.setBackgroundColor(
            Color.parseColor(AppState.hasPendingTrip ? "#181818" : "#E5E5E5"));
    divider2.setBackgroundColor(
            Color.parseColor(AppState.hasPendingTrip ? "#181818" : "#E5E5E5"));
    divider3.setBackgroundColor(
            Color.parseColor(AppState.hasPendingTrip ? "#181818" : "#E5E5E5"));
  }

  /**
   * getJSONObject and getString throw JSONException on a missing key, and the single catch stops
   * all further reads. For example, a missing "hist" leaves cash through accept null, and those
   * TextViews then show empty text.
   */
  private void parseJson(JSONObject data) {
    try {
      JSONObject jsonPick = data.getJSONObject("pick");
      JSONObject jsonDest = data.getJSONObject("dest");
      JSONObject jsonHist = data.getJSONObject("hist");

      pickTel = jsonPick.getString("tel");
      pickAddress = jsonPick.getString("addr");
      pickCustomer = jsonPick.getString("cust");
      pickTime = jsonPick.getString("time");

      destTel = jsonDest.getString("tel");
      destAddress = jsonDest.getString("addr");
      destCustomer = jsonDest.getString("cust");
      destTime = jsonDest.getString("time");

      cash = jsonHist.getString("cash");
      memo = jsonHist.getString("memo");
      pickup = jsonHist.getString("pickup");
      arrive = jsonHist.getString("arrive");
      end = jsonHist.getString("end");
      accept = jsonHist.getString("accept");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public View getRootView() {
    return rootView;
  }
}
