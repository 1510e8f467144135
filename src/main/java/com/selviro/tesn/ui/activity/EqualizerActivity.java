/*
 * Runs the equalizer screen for the connected device: a bar-slider view and a curve chart show the
 * same list of band gains, and a list shows the custom EQs stored for the device's classic
 * address. Dragging the sliders redraws the chart, and releasing them stores the gains on the
 * current EQ and sends them. Picking a list row, resetting or saving does the same through
 * updateSeekBarChart and setEQ. Gains reported by the device through a MessageEvent are decoded
 * and only redrawn. setEQ picks Q values and frequency points by device pid, encodes the gains for
 * some pids, then sends them through either the JieLi or the LanXun channel.
 */
package com.selviro.tesn.ui.activity;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.EqRequest;
import com.galvozo.devicemanager.other.EqUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.hjq.base.BaseDialog;
import com.selviro.tesn.R;
import com.selviro.tesn.aop.SingleClick;
import com.selviro.tesn.app.AppActivity;
import com.selviro.tesn.manager.EqChartsManager;
import com.selviro.tesn.other.AppConstant;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.bean.EqInfo;
import com.selviro.tesn.other.db.DBUtils;
import com.selviro.tesn.other.event.MessageEvent;
import com.selviro.tesn.other.sdk.SDKUtils;
import com.selviro.tesn.ui.adapter.EqualizerAdapter;
import com.selviro.tesn.ui.dialog.EqSaveDialog;
import com.selviro.tesn.widget.EqSeekBarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class EqualizerActivity extends AppActivity  {
    /**初始x轴的点*/
    private static List<Double> fPoint;
    /**EQ频率*/
    private final static List<Double> eq_fc = Arrays.asList(31d,62d,125d,250d,500d,1000d,2000d,4000d,8000d,16000d,300d,3000d);
    /**EQ通道模式*/
    private final static List<Integer> mode = Arrays.asList(1,1,1,1,1,1,1,1,1,1);
    /**兰讯EQ预设值*/
    public static final byte[] EQ_GAINS_DEFAULT_LANXUN = new byte[]{-2, -3, -8, -10, -10, 6, 3, 4, 3, 2};
    /**杰里EQ预设值*/
    public static final byte[] EQ_GAINS_DEFAULT_JIELI = new byte[]{0, 3, -3, -3, -3, -4, -1, -2, 1, 0};

    private EqualizerAdapter mEqualizerAdapter;
    private EqSeekBarView eq_view;
    private LineChart eq_chart;
    private DeviceInfo deviceInfo;
    private EqChartsManager mEqChartsManager;
    private RecyclerView recycler_view;
    /**
     * Suppresses the vibration on the first slider change after a preset click or a reset. Each
     * onChange schedules it back to true 200 ms later.
     */
    private boolean isVibrate = false;
    /**
     * Per-band Q values chosen in setEQ by pid. If no branch matches, it keeps the value an
     * earlier call set.
     */
    private List<Double> qValues;

    @Override
    protected int getLayoutId() {
        return R.layout.eq_activity;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        eq_view = findViewById(R.id.eq_view);
        eq_chart = findViewById(R.id.eq_chart);
        //EQ曲线图Manager
        mEqChartsManager = new EqChartsManager(eq_chart,false, false);
        //初始化RecyclerView
        mEqualizerAdapter = new EqualizerAdapter(this);
        //设置点击
        mEqualizerAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            // The position indexes the list from DBUtils.getCustomEqList, so adapter order must
            // match that query.
            clickPresetEQ(position);
        });
        mEqualizerAdapter.setOnChildClickListener(R.id.tv_edit_name,(recyclerView, itemView, position) ->{
            editEqName(mEqualizerAdapter.getItem(position));
        });
        mEqualizerAdapter.setOnChildClickListener(R.id.tv_delete_eq, (recyclerView, itemView, position) -> {
            //删除
            DBUtils.deleteEq(mEqualizerAdapter.getItem(position));
            mEqualizerAdapter.removeItem(position);
        });
        //震动
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        //监听EQ滑动
        eq_view.setOnListener(new EqSeekBarView.OnListener() {
            @Override
            public void onChange(List<Double> list) {
                if(isVibrate){
                    vibrator.vibrate(20);
                }
                // Posted on every change, so the vibration only starts once the user keeps
                // dragging after the first move.
                postDelayed(() -> isVibrate = true,200);
                //更新EQ曲线图
                mEqChartsManager.setData(list);
            }

            @Override
            public void onStop(List<Double> list) {
                LogUtils.d("eq_log","自定义EQ值",list);
                vibrator.cancel();
                // The list becomes the current EQ's values; setEQ encodes a copy of it.
                DBUtils.getCurrentEq(deviceInfo.getClassicsAddress()).setValues(list);
                setEQ(list);
            }
        });
        //设置适配器
        recycler_view.setAdapter(mEqualizerAdapter);
        //设置点击
        setOnClickListener(R.id.btn_reset,R.id.btn_save);
    }

    @Override
    protected void initData() {
        // Every handler reads deviceInfo through its classic address, so this value must be set
        // before the user can click.
        deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        EqInfo currentEq = DBUtils.getCurrentEq(deviceInfo.getClassicsAddress());
        // A current EQ with no stored values leaves the views in their layout state.
        if(currentEq.getValues() != null){
            updateSeekBarChart(currentEq.getValues());
        }
        showEqList();
    }




    /** 点击预设的EQ */
    private void clickPresetEQ(int position){
        // Re-reads the list from the database on each click instead of taking the adapter item.
        List<EqInfo> eqList = DBUtils.getCustomEqList(deviceInfo.getClassicsAddress());
        // A row without values only moves the selection highlight and sends nothing.
        if(eqList.get(position).getValues() != null){
            isVibrate = false;
            updateSeekBarChart(eqList.get(position).getValues());
            DBUtils.selectEQ(deviceInfo.getClassicsAddress(),eqList.get(position));
            setEQ(eqList.get(position).getValues());
        }
        // After selectEQ: the rows are the database session's own objects, so clearing their
        // flags first kept selectEQ from storing the previous choice as unselected.
        mEqualizerAdapter.selectItem(position);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        // Only type 1007 is handled, and its data must be a byte array.
        if(event.type == 1007){
            updateUI((byte[]) event.data);
        }
    }

    private void updateUI(byte[] data){
        // Only a 64-byte frame is decoded; the gain bytes are cut out with MyUtils.subArray(data,
        // 24, 44).
        if(data.length == 64){
            byte[] value = MyUtils.subArray(data,24,data.length - 20);
            List<Integer> valueList = new ArrayList<>();
            String str = ConvertUtils.bytes2HexString(value);
            // Each 4 hex characters are one big-endian unsigned 16-bit value. For example, bytes
            // 0x05 0x14 give "0514", which is 1300. The hex length must be a multiple of 4, or
            // substring throws.
            for (int i = 0; i < str.length();) {
                valueList.add(Integer.parseInt(str.substring(i,i + 4),16));
                i+=4;
            }
            List<Double> GainList = new ArrayList<>();
            for(int i = 0;i<valueList.size();i++){
                int values = valueList.get(i);
                // The device sends gain*100+1000, so 1300 gives 3, 1250 gives 2.5, and 750 gives
                // -2.5.
                if(values == 1000){
                    GainList.add(0d);
                }else if(values < 1000){
                    GainList.add(Double.valueOf((values-1000)/100.0));
                }else {
                    GainList.add(Double.valueOf((values-1000)/100.0));
                }
            }
            LogUtils.d("receive_dates",valueList,GainList);
            // The decoded gains only redraw the views; they are neither stored nor sent back.
            updateSeekBarChart(GainList);
        }
    }

    /**设置EQ*/
    private void setEQ(List<Double> values){
        // negativeFormula rewrites the list it gets: a copy, so a stored EQ's list stays unencoded.
        values = values == null ? null : new ArrayList<>(values);
        /**设置当前模式:EQ*/
        MyUtils.saveEqMode(deviceInfo.getClassicsAddress(),0);
        // Pid 0x2 gets Q values on a 75/200 scale and no gain encoding, so raw gains reach
        // getEqCmd.
        if(SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0x2){
            qValues = Arrays.asList(75.0,75.0,75.0,75.0,75.0,75.0,200.0,200.0,200.0,75.0);
        }else if (SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0x5){
            qValues = Arrays.asList(700.0,2800.0,2200.0,1500.0,1300.0,1900.0,700.0,700.0,700.0,1300.0);
            fPoint = Arrays.asList(20.0, 50.0, 36.0, 545.0, 184.0, 1018.0, 1592.0, 2651.0, 6138.0, 10545.0);
            negativeFormula(values);
        }else if (SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0xE){
            qValues = Arrays.asList(700.0,900.0,2000.0,700.0,700.0,1100.0,700.0,700.0,900.0,700.0);
            fPoint = Arrays.asList(25.0, 53.0, 112.0, 239.0, 509.0, 1082.0, 2299.0, 4884.0, 10378.0, 22000.0);
            negativeFormula(values);
        }else if(SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0x8 ||
                 SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0x6 ||
                 SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0x7 ||
                 SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0x9 ||
                 SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0xA ||
                 SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0xC){
            qValues = Arrays.asList(700.0,2200.0,3000.0,700.0,700.0,700.0,700.0,700.0,700.0,1200.0);
            fPoint = Arrays.asList(22.0, 58.0, 103.0, 275.0, 617.0, 1311.0, 2176.0, 4250.0, 8186.0, 12629.0);
            negativeFormula(values);
        }else {
            //默认传的值
            if(SDKUtils.getInstance().isLanXun()){
                // The LanXun fallback uses Q values a hundred times smaller than the 0x2 set.
                qValues = Arrays.asList(0.75,0.75,0.75,0.75,0.75,0.75,0.2,0.2,0.2,0.75);
            }
        }
        //杰里蓝牙通讯发送EQ
        if(SDKUtils.getInstance().isJieLi()){
            if(SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0x2){
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getEqCmd((byte) 0xf1,(byte) 0x01,(byte) 0x06,(byte) 00,qValues,values),null);
            }else if(SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0x8 ||
                    SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0x5||
                    SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0x09||
                    SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0xA||
                    SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0xE ||
                    SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0x06||
                    SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0x07||
                    SDKUtils.getInstance().getDeviceInfo().getDevicePid() == 0xC){
                SDKUtils.getInstance().JL_sendCommand(AppConstant.getEqCmdNewDevice((byte) 0xf1,(byte) 0x01,(byte) 0x06,(byte) 00,qValues,values,fPoint),null);
            }
            //兰讯蓝牙通讯发送EQ
        }else if(SDKUtils.getInstance().isLanXun()){
            // Wraps the bands as preset 6, built by getAddEqData with index 0, the Q values,
            // gains, frequencies and modes.
            EqRequest request = EqRequest.PresetEqRequest(
                    (byte) 6, EqUtils.getAddEqData(0,qValues,values,eq_fc,mode));
            // The completion callback only logs, and a timeout is ignored, so a failed send leaves
            // the screen unchanged.
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
                @Override
                public void onComplete(Request request, Object response) {
                    LogUtils.d("eq_log","设置EQ完成",request);
                }
                @Override
                public void onTimeout(Request request) {
                }
            });
        }
    }

    /**
     * Rewrites the caller's list in place, turning each gain into gain*100+1000: -3 becomes 700,
     * 2.5 becomes 1250, and 0 becomes 1000. This is the inverse of the decoding in updateUI. A NaN
     * entry matches no branch and stays as it is.
     */
    private void negativeFormula(List<Double> values){
        for (int i = 0; i < values.size(); i++) {
            if(values.get(i) < 0){
                values.set(i,values.get(i)*100+1000);
            }else if(values.get(i) > 0){
                values.set(i,values.get(i)*100+1000);
            }else if(values.get(i) == 0){
                values.set(i,1000d);
            }
        }
    }

    /** 重置/保存 */
    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_reset:
                // Stays null when the chip is neither LanXun nor JieLi.
                List<Double> double_gains = null;
                if(SDKUtils.getInstance().isLanXun()){
                    double_gains = MyUtils.byte2FloatList(EQ_GAINS_DEFAULT_LANXUN);
                }else if(SDKUtils.getInstance().isJieLi()){
                    double_gains = MyUtils.byte2FloatList(EQ_GAINS_DEFAULT_JIELI);
                }
                // The order matters: the views update, then the current EQ takes the defaults and
                // is selected, then setEQ sends a copy, so the stored list stays in gain units.
                isVibrate = false;
                updateSeekBarChart(double_gains);
                EqInfo currentEq = DBUtils.getCurrentEq(deviceInfo.getClassicsAddress());
                currentEq.setValues(double_gains);
                DBUtils.selectEQ(deviceInfo.getClassicsAddress(),currentEq);
                setEQ(double_gains);
                break;
            case R.id.btn_save:
                saveEQ();
                break;
        }
    }


    /** 保存EQ */
    private void saveEQ(){
        new EqSaveDialog.Builder(getContext(),true)
                .setListener(new EqSaveDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog,String name) {
                        // An empty name returns without saving.
                        if (TextUtils.isEmpty(name)){
                            return;
                        }
                        EqInfo eqInfo = MyUtils.generateCustomEqInfo(deviceInfo.getClassicsAddress(),name);
                        eqInfo.setName(name);
                        // Saves what the chart currently holds, so unsent slider positions are
                        // saved too.
                        eqInfo.setValues(mEqChartsManager.getData());
                        DBUtils.saveEq(eqInfo);
                        // Reloads the list from the database so the new row appears, then sends
                        // its values to the device.
                        showEqList();
                        setEQ(eqInfo.getValues());
                    }
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        EqSaveDialog.OnListener.super.onCancel(dialog);
                    }
                }).show();
    }

    /** 编辑名字*/

    private void editEqName(EqInfo item){
        new EqSaveDialog.Builder(getContext(),false)
                .setListener(new EqSaveDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog,String name) {
                        if (TextUtils.isEmpty(name)){
                            return;
                        }
                        // Renames the adapter's own item object and saves it, so
                        // notifyDataSetChanged shows the new name without reloading.
                        item.setName(name);
                        DBUtils.saveEq(item);
                        mEqualizerAdapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        EqSaveDialog.OnListener.super.onCancel(dialog);
                    }
                }).show();
    }


    /** 更新EQ音柱数据*/
    private void updateSeekBarChart(List<Double> values){
        // Both views get the same list, so the slider and the curve stay in step.
        eq_view.showData(values);
        mEqChartsManager.setData(values);
    }

    /** 显示EQ列表 */
    private void showEqList(){
        List<EqInfo> eqList = DBUtils.getCustomEqList(deviceInfo.getClassicsAddress());
        // An empty query leaves the adapter's previous rows in place instead of clearing them.
        if(!eqList.isEmpty()){
            mEqualizerAdapter.setData(eqList);
        }
        //杰里通讯发送命令获取EQ状态
        if(SDKUtils.instance.isJieLi()){
            // Asks a JieLi device for its EQ state; both callbacks are empty, so nothing here
            // handles the reply.
            SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0xf1,(byte) 0x01),new SDKUtils.DataListener<Boolean>() {
                @Override
                public void onError(String msg) {

                }
                @Override
                public void onSuccess(Boolean data) {

                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        // Only delegates to the superclass; the EventBus registration follows isUseEventBus in
        // AppActivity.
        super.onDestroy();
    }




}
