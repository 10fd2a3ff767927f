/*
 * Binds a list of orders to RecyclerView rows. Each row shows the customer, address, due time,
 * memo, a shortened order id and up to three action buttons, taken from the state group of the
 * service section that matches the order. Context, sections and the callback must be set before
 * rows are created or bound. Every button path (a multi-choice dialog, a confirm alert or a direct
 * tap) ends in requestOrderAction, which sends a JSON body to the section's URL on a shared pool
 * and passes a wrapped result to the callback when the status is OK or FAIL. Binding the last row
 * sets loadRequested and asks the callback for more, and the host clears that flag again with
 * setLoadRequested.
 */
package app.api;

import app.databinding.DetailRowBinding;

import app.model.GroupBean;
import app.model.OrderItem;

import app.config.AppState;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AlertDialogHelper;
import app.dialog.MultiChoiceDialog;

import app.order.OrderData;
import app.model.ReserveServiceMap;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.AsyncCallback;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.PostTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * The adapter keeps no view state of its own beyond the paging flags; every row is rebuilt from
 * the order list and the section list on each bind.
 */
public class OrderAdapter extends RecyclerView.Adapter{
    private Context context;
    private ArrayList<OrderData> orders;
    private ArrayList<ReserveServiceMap> sections;
    private OrderCallback callback;
    /**
     * Set to true when the last row is bound, and left true until the host resets it. This stops
     * repeated rebinds of the last row from asking for the same page again.
     */
    private boolean loadRequested =false;
    /**
     * When true, binding the last row requests nothing more.
     */
    private boolean noMore=false;
    /**
     * Compared with "bookCar", together with orderState against "gpUncfm" and "gpCfm", to decide
     * address masking, the due-time badge and whether the address can be tapped.
     */
    private String bizType="";
    private String orderState="";
    /**
     * Static, so every adapter instance shares the same pool for action requests.
     */
    private static final Executor ACTION_EXECUTOR=Executors.newCachedThreadPool();

    /**
     * onOrderSelected is called from bindViewHolder with the last row's service id and wid when
     * the end of the list is reached. onActionResult receives the JSON string built after an
     * action request completes.
     */
    public interface OrderCallback {
        void onOrderSelected(String svcId, String orderNo);
        void onActionResult(String json);
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in
     * getItemCount. Context stays null until setContext is called.
     */
    public OrderAdapter(ArrayList<OrderData> orders) {
        this.orders=orders;
    }

    /**
     * The confirm callback forwards whatever the dialog reports as selected, so the selection goes
     * into the request's "menu" object.
     */
    private Dialog createDialog(OrderItem svc,OrderData order){
        MultiChoiceDialog dialog=new MultiChoiceDialog(context,svc.getMenu());
            dialog.setConfirmCallback(() ->
                    onDialogConfirmed(dialog, svc, order)
            );
        return dialog.getDialog();
    }
    private void onDialogConfirmed(
            MultiChoiceDialog dialog,
            OrderItem svc,
            OrderData order){
        // An empty selection string makes requestOrderAction leave out the "menu" key entirely.
        String selected=dialog.getSelectedItems();
        requestOrderAction(svc, order, selected);
    }

    private View.OnClickListener createClickListener(
            OrderItem svc,
            OrderData order){

        return (v)->{
            onActionClicked(svc, order , v);
        };
    }

    /**
     * The checks run in priority order. A non-null menu wins over confirm text, and only an action
     * with neither goes straight to the request. getConfirm is compared with equals, so it must be
     * non-null whenever menu is null.
     */
    private void onActionClicked(
            OrderItem svc,
            OrderData order,
            View v){

        if (svc.getMenu() != null) {
            createDialog(svc, order).show();

        } else if (!svc.getConfirm().equals("")) {
            createAlertBuilder(svc, order).show();

        } else {
            requestDefaultAction(svc, order);
        }
    }

    /**
     * Uses the androidx builder, unlike the android.app builder used for failure messages in
     * requestOrderAction. Positive runs the default action and negative only dismisses.
     */
    private androidx.appcompat.app.AlertDialog.Builder createAlertBuilder(
            OrderItem svc,
            OrderData order){

        androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle("確認訊息");
        builder.setMessage(svc.getConfirm());

        builder.setPositiveButton("確定",(d,w)-> onConfirmClicked(svc, order , d, w));
        builder.setNegativeButton("取消",(d,w)-> onCancelClicked(d, w));

        return builder;
    }

    private void onConfirmClicked(
            OrderItem svc,
            OrderData order,
            DialogInterface dialog,
            int which){

        requestDefaultAction(svc, order);
    }

    /**
     * Static because it touches no adapter state.
     */
    private static void onCancelClicked(DialogInterface dialog, int which){
        dialog.dismiss();
    }

    /**
     * The position is the one captured when the listener was attached during binding.
     */
    private void onDetailClicked(int position, View view) {
        OrderData order=orders.get(position);
        NavigationHelper.navigateToAddress(context, order.getAddress());
    }


    /**
     * A null action hides the button with INVISIBLE, so it keeps its space. An empty label uses
     * GONE, which frees the space. Otherwise the button is styled, wired and spaced. The
     * layout-params cast requires the button's parent to be a LinearLayout.
     */
    private void bindButton(TextView v, OrderItem svc,OrderData order){
        if(v==null||svc==null){
            v.setOnClickListener(null);
            v.setVisibility(View.INVISIBLE);
            return;
        }

        String type=svc.getStyle();
        String mapName=svc.getLabel();

        if(mapName.equals("")){
            v.setOnClickListener(null);
            v.setVisibility(View.GONE);
            return;
        }

        v.setVisibility(View.VISIBLE);
        v.setGravity(Gravity.CENTER);

        applyStyle(v,type,mapName);

        v.setOnClickListener(createClickListener(svc,order));

        v.setPadding(0, 5, 0, 5);
        LinearLayout.LayoutParams lp=
                (LinearLayout.LayoutParams)v.getLayoutParams();
        lp.setMargins(5,6,15,6);
    }

    /**
     * States 1 to 5 each get a fixed background with black memo and id text. Any other value,
     * including the 0 left by a failed parse, falls back to the grey and colorText resources.
     * Every branch sets all three views, so a recycled row never keeps another row's colors.
     */
    private void applyStateColors(ViewHolder holder,int state){
        switch (state){
            case 1:
                holder.binding.containerLayout.setBackgroundColor(Color.parseColor("#73E68C"));
                holder.binding.sixthText.setTextColor(Color.parseColor("#000000"));
                holder.binding.tenthText.setTextColor(Color.parseColor("#000000"));
                break;
            case 2:
                holder.binding.containerLayout.setBackgroundColor(Color.parseColor("#E6E6FA"));
                holder.binding.sixthText.setTextColor(Color.parseColor("#000000"));
                holder.binding.tenthText.setTextColor(Color.parseColor("#000000"));
                break;
            case 3:
                holder.binding.containerLayout.setBackgroundColor(Color.parseColor("#CCFF00"));
                holder.binding.sixthText.setTextColor(Color.parseColor("#000000"));
                holder.binding.tenthText.setTextColor(Color.parseColor("#000000"));
                break;
            case 4:
                holder.binding.containerLayout.setBackgroundColor(Color.parseColor("#F5DEB3"));
                holder.binding.sixthText.setTextColor(Color.parseColor("#000000"));
                holder.binding.tenthText.setTextColor(Color.parseColor("#000000"));
                break;
            case 5:
                holder.binding.containerLayout.setBackgroundColor(Color.parseColor("#EEE8AA"));
                holder.binding.sixthText.setTextColor(Color.parseColor("#000000"));
                holder.binding.tenthText.setTextColor(Color.parseColor("#000000"));
                break;
            default:
                holder.binding.containerLayout.setBackgroundColor(
                        ResourceHelper.getColor(context, R.color.grey));
                holder.binding.sixthText.setTextColor(
                        ResourceHelper.getColor(context, R.color.colorText));
                holder.binding.tenthText.setTextColor(
                        ResourceHelper.getColor(context, R.color.colorText));
                break;
        }
    }
    public boolean isLoadRequested() {
        return loadRequested;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
        bindViewHolder((ViewHolder)holder,position);
    }

    public void bindViewHolder(ViewHolder holder,int position){


        // Stays null when no section matches the order's service id, or when that section has no
        // entry for the order's state group.
        GroupBean mapView=null;

        // The section is matched on the order's g(), then the state is looked up by the order's
        // e(). If either lookup finds nothing, "未定義" is shown in place of the message and no
        // buttons are shown.
        for(int i=0;i<sections.size();i++){
            // The loop breaks on the first match, so any later section with the same service id is
            // ignored.
            if(orders.get(position).getSvcId().equals(sections.get(i).getSvcId())){
                ReserveServiceMap reToMap=sections.get(i);
                mapView=reToMap.getStates().get(orders.get(position).getStGroup());
                break;
            }
        }

        // The three fixed slots are filled in the order of the state group's actions.
        TextView[] btns={
                holder.binding.firstText,
                holder.binding.secondText,
                holder.binding.thirdText
        };

        if(mapView==null){
            holder.binding.seventhText.setText("未定義");
            btns[0].setVisibility(View.GONE);
            btns[1].setVisibility(View.GONE);
            btns[2].setVisibility(View.GONE);
        }

        // Actions past the third are dropped, and empty slots get a null action and turn
        // INVISIBLE. For example, with two actions, slots 0 and 1 are bound and slot 2 is hidden.
        for(int i=0;mapView!=null&&i<3;i++){
            if(i<mapView.getActions().size()){
                bindButton(btns[i],mapView.getActions().get(i),orders.get(position));
            }else{
                bindButton(btns[i],null,orders.get(position));
            }
        }

        // Only the last five characters are kept. For example, "ORD123456" becomes "23456", while
        // ids of five characters or fewer are shown whole.
        String idx=orders.get(position).getWid();
        if(idx.length()>5){
            idx=idx.substring(idx.length()-5,idx.length());
        }

        // A stateNo that is non-numeric, or missing so that parsing throws, leaves state at 0 and
        // gives the default colors.
        int state=0;
        try{
            state=Integer.valueOf(orders.get(position).getStateNo());
        }catch(Exception e){}

        applyStateColors(holder,state);

        // position+1 is added as integers before the string is appended, so position 0 shows "1.".
        holder.binding.fifthText.setText(position+1+".");
        holder.binding.ninthText.setText(orders.get(position).getCustomer());
        holder.binding.ninthText.setTextColor(Color.parseColor("#FF0000"));

        holder.binding.tenthText.setText("單 : "+idx);
        holder.binding.seventhText.setText(
                mapView==null?"未定義":orders.get(position).getMessage());

        // For bookCar orders still in gpUncfm, digits in the address are masked. The same case
        // also skips the tap-to-navigate listener further down.
        if(bizType.equals("bookCar")&&orderState.equals("gpUncfm")){
            holder.binding.fourthText.setText(
                    PlaceholderUtils.maskDigits(orders.get(position).getAddress()));
        }else{
            holder.binding.fourthText.setText(
                    orders.get(position).getAddress());
        }

        holder.binding.fourthText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.start,0,0,0);

        // This is set unconditionally, then set again below only when the due time is non-empty.
        holder.binding.eighthText.setText(
                orders.get(position).getDueTime());

        // An empty memo hides the memo line, so nothing from a recycled row is left showing.
        String txt=orders.get(position).getMemo();
        if(!txt.equals("")){
            holder.binding.sixthText.setVisibility(View.VISIBLE);
            holder.binding.sixthText.setText(txt);
        }else{
            holder.binding.sixthText.setVisibility(View.GONE);
        }

        txt=orders.get(position).getDueTime();
        if(!txt.equals("")){
            holder.binding.eighthText.setVisibility(View.VISIBLE);
            holder.binding.eighthText.setText(txt);

            // In bookCar lists in either group state, the due time becomes a white badge whose
            // background reflects urgency.
            if(bizType.equals("bookCar")
                    &&(orderState.equals("gpUncfm")
                    ||orderState.equals("gpCfm"))){

                holder.binding.eighthText.setTextColor(
                        Color.parseColor("#FFFFFF"));
                holder.binding.eighthText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.watch,0,0,0);

                // red when due within 30 minutes, orange when due later today
                String color="#7CD253";
                try{
                    DateFormat dateFormat=
                            new SimpleDateFormat("yyyy-MM-dd");

                    DateFormat time=
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    // The due text must match "yyyy-MM-dd HH:mm:ss". Otherwise the exception is
                    // logged and the badge stays green.
                    Date result=time.parse(txt);

                    Calendar d1=Calendar.getInstance();
                    Calendar now=Calendar.getInstance();
                    d1.setTime(result);

                    // 1800000 ms is 30 minutes, and times already past give a negative difference,
                    // so they are red too. For example, due in 10 minutes gives 600000, which is
                    // red. This check runs before the same-day check, so 00:10 tomorrow seen at
                    // 23:50 is red, not green.
                    if(d1.getTimeInMillis()-now.getTimeInMillis()<1800000){
                        color="#FF3B30";
                    }else if(dateFormat.format(d1.getTime())
                            .equals(dateFormat.format(now.getTime()))){
                        color="#FF8D28";
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }

                holder.binding.eighthText.setBackgroundColor(
                        Color.parseColor(color));

            }else{

                // Resets the icon, text color and background that the badge branch changes, so
                // recycled rows lose any earlier badge.
                holder.binding.eighthText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.book,0,0,0);

                holder.binding.eighthText.setTextColor(
                        ResourceHelper.getColor(context,R.color.colorText));

                holder.binding.eighthText.setBackgroundColor(
                        Color.parseColor("#00000000"));
            }

        }else{
            holder.binding.eighthText.setVisibility(View.GONE);
        }

        // Address taps are wired everywhere except the masked bookCar/gpUncfm case.
        if(!bizType.equals("bookCar")||!orderState.equals("gpUncfm")){
            holder.binding.fourthText.setOnClickListener(
                    (v)->onDetailClicked(position,v));
        }

        // binding the last row asks the callback for the next page
        if(position==orders.size()-1&&!loadRequested&&!noMore){
            loadRequested =true;
            String svcId=orders.get(position).getSvcId();
            // Passes the service id and wid of the last order in the list.
            callback.onOrderSelected(svcId, orders.get(position).getWid());
        }
    }
    @Override
    public int getItemCount(){
        return orders.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        // Inflated without attaching to the parent, using the context supplied by setContext.
        DetailRowBinding binding=DetailRowBinding.inflate(
                LayoutInflater.from(context),parent,false);
        ViewHolder holder=new ViewHolder(binding);
        return holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        DetailRowBinding binding;
        ViewHolder(DetailRowBinding binding){
            super(binding.getRoot());
            this.binding=binding;
        }
    }
    public void setContext(Context context) {
        this.context=context;
    }
    public void setNoMore(boolean noMore){
        this.noMore=noMore;
    }
    public void setLoadRequested(boolean loadRequested){
        this.loadRequested =loadRequested;
    }
    public void setCallback(OrderCallback callback) {
        this.callback=callback;
    }
    public void setOrderState(String state){
        this.orderState=state;
    }
    public void setBizType(String type){
        this.bizType=type;
    }
    public void setSections(ArrayList<ReserveServiceMap> sections) {
        this.sections=sections;
    }
    /**
     * The empty selection means the body carries no "menu" object.
     */
    void requestDefaultAction(OrderItem m,OrderData d){
        requestOrderAction(m, d, "");
    }

    void requestOrderAction(OrderItem m, OrderData d, String selected){

        // The URL is taken from the first section whose service id matches the order.
        int j = 0;
        while (j < sections.size() && !sections.get(j).getSvcId().equals(d.getSvcId()))
            j++;

        // Built from the order's wid and service id, the action's update command, state group and
        // view, and global page and location values.
        JSONObject p = new JSONObject();
        try {
            p.put("wid", d.getWid());
            p.put("svcId", d.getSvcId());
            p.put("mid", AppState.pageSix);
            p.put("updCmd", m.getUpdCmd());
            p.put("stGroup", m.getStGroup());
            p.put("view", m.getView());
            // Fixed paging values: a count of 20 and an empty last wid.
            p.put("list_cnt", "20");
            p.put("last_wid", "");
            // Map coordinates are used when useMapOffset is set, and the plain latitude and
            // longitude otherwise.
            p.put("lat", AppState.useMapOffset ? AppState.mapLat : AppState.latValue);
            p.put("lng", AppState.useMapOffset ? AppState.mapLng : AppState.lngValue);
            p.put("chatroom", 1);

            if (selected.length() != 0) {
                JSONObject menuObj = new JSONObject();
                menuObj.put("Item_selected_str", selected);
                p.put("menu", menuObj);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        // Requests share one cached thread pool whose idle threads time out.
        Executor single=ACTION_EXECUTOR;
        // The completion object is cast to String, so the task must deliver the response text.
        new PostTask(sections.get(j).getUrl(),p,new AsyncCallback(){
                    @Override
                    public void onComplete(Object obj){
                        handleResponse((String)obj);
                    }
                   public void handleResponse(String response){
                        // Starts as the action's state group, and a FAIL response replaces it with
                        // the server's value.
                        String stGroup=m.getStGroup();
                        Log.d("TAG","獲取預約工單--執行完成");
                        try{
                            JSONObject jsonObject=new JSONObject(response);
                            // FAIL shows a non-empty status_msg and still reports to the callback.
                            // ERR and any other status that is not OK stop silently. A missing
                            // status key throws JSONException, which is logged, and the callback
                            // is skipped.
                            if("FAIL".equals(jsonObject.getString("status"))){
                                String status_msg=jsonObject.getString("status_msg");
                                stGroup=jsonObject.getString("stGroup");

                                if(!status_msg.equals("")){
                                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                                    builder.setMessage(status_msg);
                                    builder.setPositiveButton("知道了",(dialog,which)->{
                                        dialog.dismiss();
                                    });

                                    AlertDialogHelper.apply(builder.create()).show();
                                }
                            }else if("ERR".equals(jsonObject.getString("status"))){
                                return;
                            }else{
                                if(!"OK".equals(jsonObject.getString("status"))){
                                    return;
                                }
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                            return;
                        }
                        // Wraps the action's view, the resulting state group, the service id and
                        // the full response as a nested object.
                        if(callback!=null){
                            JSONStringer json = new JSONStringer();
                            String submit="";
                            try {
                                json.object()
                                        .key("view").value(m.getView())
                                        .key("stGroup").value(stGroup)
                                        .key("svcId").value(d.getSvcId())
                                        .key("json").value(new JSONObject(response))
                                        .endObject();
                                submit = json.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            callback.onActionResult(submit);
                        }
                    }
                }
        ).executeOnExecutor(single, new String[0]);
    }

    /**
     * Types "1" to "6" pick a fixed shape and text color. Any other type leaves the view's earlier
     * shape and text color as they were, and only the label and size are set.
     */
    void applyStyle(TextView v,String type,String mapName){

            switch(type){
                case "1":
                    ShapeStyler.setHexRounded(v,"#007AFF",3,"#007AFF",20);
                    v.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
                case "2":
                    ShapeStyler.setHexRounded(v,"#999999",3,"#000000",20);
                    v.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
                case "3":
                    ShapeStyler.setHexRounded(v,"#FFFFFF",3,"#000000",20);
                    v.setTextColor(Color.parseColor("#000000"));
                    break;
                case "4":
                    ShapeStyler.setHexRounded(v,"#82D72D",3,"#82D72D",20);
                    v.setTextColor(Color.parseColor("#000000"));
                    break;
                case "5":
                    ShapeStyler.setHexRounded(v,"#D2050B",3,"#D2050B",20);
                    v.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
                case "6":
                    ShapeStyler.setHexRounded(v,"#99D9EA",3,"#99D9EA",20);
                    v.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
            }

            // The label is always set at 24sp, whatever the style.
            v.setText(mapName);
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);

    }
}
