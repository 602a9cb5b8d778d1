/*
 * Shows daily step log rows, each with a date, a step count, exchangeable points and a status
 * button. For rows whose status is "0", the step count is taken again from the step service's JSON
 * array for that date, using the last entry. If that count is zero, it comes from yesterday's
 * entry in a date-keyed JSON map kept in shared preferences. That count is compared with the
 * threshold in sportStepOptResp to decide whether the status button is selected and whether a
 * click passes the row position to listener. The step interface, the option response and the
 * listener are set through setters and read each time a row is bound.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lantebex.app.entity.SportStepLogsResp;
import com.lantebex.app.entity.SportStepOptResp;
import com.lantebex.app.entity.StepResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.wcf.listener.BtnOnClickListener;
import com.lantebex.yssh.activity.R;
import com.today.step.lib.ISportStepInterface;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SportAdapter extends CTHAdapter<SportStepLogsResp> {

    /**
     * When null, status-"0" rows keep the server's step count and, if it is zero, use the stored
     * value for yesterday.
     */
    private ISportStepInterface iSportStepInterface;
    private BtnOnClickListener<Integer> listener;

    public ISportStepInterface getiSportStepInterface() {
        return iSportStepInterface;
    }

    public void setiSportStepInterface(ISportStepInterface iSportStepInterface) {
        this.iSportStepInterface = iSportStepInterface;
    }

    public BtnOnClickListener<Integer> getListener() {
        return listener;
    }

    public void setListener(BtnOnClickListener<Integer> listener) {
        this.listener = listener;
    }

    /**
     * Supplies the threshold start_num and the reward fixed_points; when null, no row can be
     * exchanged.
     */
    private SportStepOptResp sportStepOptResp;

    public SportStepOptResp getSportStepOptResp() {
        return sportStepOptResp;
    }

    public void setSportStepOptResp(SportStepOptResp sportStepOptResp) {
        this.sportStepOptResp = sportStepOptResp;
    }

    public SportAdapter(Context context, List<SportStepLogsResp> data) {
        super(context, data);
        // Kept for the shared-preferences lookup in getYestordaySteps.
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

private Context context;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SportStepLogsResp item = data.get(position);
        HolderViewStatic holder = null;
        if (convertView == null) {
            holder = new HolderViewStatic();

            convertView = mInflater.inflate(R.layout.sport_list_item, null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_step = (TextView) convertView.findViewById(R.id.tv_step);
            holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (HolderViewStatic) convertView.getTag();
        }
        if (item != null) {
            int steps=item.getSteps();
            // This formatted string is both the displayed date and the key sent to the step
            // service, so the service lookup depends on DATE_FORMAT_DAY.
            String date=DateUtils.phpToString(item.getDate(),DateUtils.DATE_FORMAT_DAY);
            String points=item.getPoints();
            String status=item.getStatus();

            if("0".equals(status)){
                try {
                    if(iSportStepInterface!=null){
                        String result = iSportStepInterface.getTodaySportStepArrayByDate(date);
                        // An empty JSON array "[]" is skipped the same way as an empty string.
                        if(StringUtils.isNotEmpty(result)&&!"[]".equals(result)){
                            Gson gson=new Gson();
                            Type type= new TypeToken<List<StepResp>>() {}.getType();
                            List<StepResp> list= gson.fromJson(result, type);
                            if(list!=null&&list.size()>0){
                                // The last element gives the day's count; for example, entries
                                // 1200 and 3400 give 3400.
                                steps=list.get(list.size()-1).getStepNum();
                            }
                        }
                    }
                } catch (RemoteException e) {
                    // On a remote failure, steps keeps the value from the log item.
                    e.printStackTrace();
                }
                if(steps==0){
                    // Uses the day before the device's current date, not the day before this row's
                    // date.
                    steps=getYestordaySteps();
                }
                // Eligible when steps >= start_num; with start_num 5000, 6200 steps shows
                // fixed_points and a clickable button, while 4999 shows 0 points.
                if(sportStepOptResp!=null&&steps>=sportStepOptResp.getStart_num()){//满足兑换条件
                    points=sportStepOptResp.getFixed_points();
                    holder.tv_status.setSelected(true);
                    // A new listener is attached on every bind so that a recycled view reports the
                    // position of the row it now shows.
                    holder.tv_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener!=null){
                                listener.onClick(position);
                            }
                        }
                    });
                }else{
                    points="0";
                    holder.tv_status.setSelected(false);
                    // The listener is removed so that a recycled view which was clickable earlier
                    // no longer fires.
                    holder.tv_status.setOnClickListener(null);
                }
            }else{
                // Rows whose status is not "0" show the server's points and can never be clicked.
                holder.tv_status.setSelected(false);
                holder.tv_status.setOnClickListener(null);
            }
            holder.tv_date.setText(date);
            holder.tv_step.setText("步数："+steps);
            holder.tv_point.setText("可兑换"+points+"积分");
            // The status label comes from the item as is, whatever eligibility was worked out
            // above.
            holder.tv_status.setText(item.getStatus_str());
        }

        return convertView;
    }
    private int getYestordaySteps(){
        int steps=0;
        // This pattern must match the key format used in the "localSteps" map.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMdd");
        Calendar c=Calendar.getInstance();
        c.add(Calendar.DATE,-1);
        String yestoday = sdf.format(c.getTime());
        String jsonStr = SharePreferenceHelper.getStringValue(context, "localSteps");
        if (jsonStr==null||jsonStr.length()==0) {
            // A missing or empty preference is read as an empty object, so the lookup below finds
            // nothing and returns 0.
            jsonStr = "{}";
        }
        JsonParser parser = new JsonParser();
        JsonObject stepsByDate = parser.parse(jsonStr).getAsJsonObject();
        // A date with no entry leaves steps at 0.
        if(stepsByDate.get(yestoday)!=null){
            steps=stepsByDate.get(yestoday).getAsInt();
        }
        return steps;
    }
    static class HolderViewStatic {
        TextView tv_date, tv_step,tv_point,tv_status;
    }

}
