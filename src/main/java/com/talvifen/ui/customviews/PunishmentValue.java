/*
 * A compound control for entering a punishment score: an edit field between add and reduce
 * buttons, with a label showing the maximum. After XML inflation it inflates its own layout into
 * itself and wires the listeners. A tap changes the value by 1.0 through PublicFunctions.addTime.
 * A long press starts a runnable that repeats the step every 500 ms through handler. The add path
 * stops at maxScore, and the reduce path clears the field once the value would reach zero. Values
 * are kept as text, and an empty field stands for zero.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

/**
 * Description : 自定义控件改变惩罚分值
 */
public class PunishmentValue extends LinearLayout {

    private EditText mEditText = null;
    private Button btnAdd,btnReduce;
    private TextView tvMaxScore;
    /**
     * Stays 0 until setMaxScore runs. At 0, any non-empty value of 0 or more blocks adding, but an
     * empty field still passes the check.
     */
    private double maxScore = 0;
    public PunishmentValue(Context context) {
        super(context);
    }

    public PunishmentValue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once the control is inflated from XML. That is why
        // getPunishmentValues and setPunishmentValues check mEditText for null.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_punishment_edittext, this);
        init_widget();
        // Must follow init_widget, because the listeners are attached to the buttons it looks up.
        addListener();
    }

    /**
     * 初始化控件
     */
    public void init_widget() {
        mEditText = findViewById(R.id.etValue);
        btnAdd = findViewById(R.id.btnAdd);
        btnReduce = findViewById(R.id.btnReduce);
        tvMaxScore = findViewById(R.id.tvMaxScore);
    }

    public void addListener(){
        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = mEditText.getText().toString();
                // Adding is allowed when the field is empty or its value is below maxScore. With a
                // max of 5, "5.0" blocks and "4.0" steps. Non-numeric text makes Double.valueOf
                // throw NumberFormatException.
                if(PublicFunctions.isStringNullOrEmpty(str) || !(Double.valueOf(str) >= maxScore)){
                    String result = PublicFunctions.addTime(str,"1.0");
                    mEditText.setText(result);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btnAdd.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Starts the repeat loop right away. Returning false leaves the long press
                // unconsumed, so the framework can still deliver a click when the finger lifts.
                handler.post(addRunnable);
                return false;
            }
        });

        btnAdd.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Any move event, even a small one, stops the repeat, and so does lifting the
                // finger.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
                    handler.removeCallbacks(addRunnable);
                }
                // Returning false lets the button's normal click and long-press handling go on.
                return false;
            }
        });

        btnReduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = mEditText.getText().toString();
                if(PublicFunctions.isStringNullOrEmpty(str)){
                    str = "0.0";
                }
                String result = PublicFunctions.addTime(str,"-1.0");
                // A result of zero or below clears the field instead of showing it. From "1.0",
                // the step gives a result of 0 or less, so the field goes empty.
                if(Double.valueOf(result) <= 0d){
                    mEditText.setText("");
                }else{
                    mEditText.setText(result);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnReduce.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handler.post(reduceRunnable);
                return false;
            }
        });
        btnReduce.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
                    handler.removeCallbacks(reduceRunnable);
                }
                return false;
            }
        });
    }



    public String getPunishmentValues() {
        if (mEditText != null) {
            return mEditText.getText().toString();
        }
        return "";
    }

    public void setPunishmentValues(String value) {
        if (mEditText != null) {
            mEditText.setText(value);
        }
    }

    public void setMaxScore(String score){
        // Null or empty is treated as "0", both for the limit and for the label text.
        if(PublicFunctions.isStringNullOrEmpty(score)){
            score = "0";
        }

        maxScore = Double.valueOf(score);
        // The label shows the score text exactly as given, between the two string resources.
        String showString = getResources().getString(R.string.max_punishment_values) + "(" + score + getResources().getString(R.string.score_str)+")";
        tvMaxScore.setText(showString);
    }

    /**
     * Created during field initialization, so it runs on the looper of the thread that builds the
     * view. It copies the "value" string from each message's bundle into the edit field.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String pData=msg.getData().getString("value");//接受msg传递过来的参数
            mEditText.setText(pData);
            return false;
        }
    });

    Runnable addRunnable = new Runnable() {
        @Override
        public void run() {
            String str = mEditText.getText().toString();
            // The same bound as the tap handler. Reaching maxScore ends the loop without
            // rescheduling.
            if(!PublicFunctions.isStringNullOrEmpty(str) && Double.valueOf(str) >= maxScore){
                handler.removeCallbacks(addRunnable);
                return;
            }
            String result = PublicFunctions.addTime(str, "1.0");
            Message msg=new Message();
            Bundle bundle=new Bundle();//存放数据
            bundle.putString("value", result);
            msg.setData(bundle);//mes利用Bundle传递数据
            // The field update is queued right away and the next step comes 500 ms later, so the
            // next run reads the updated text.
            handler.sendMessage(msg);//用sendMessage()方法传递过去
            handler.postDelayed(addRunnable, 500);
        }
    };

    Runnable reduceRunnable = new Runnable() {
        @Override
        public void run() {
            String str = mEditText.getText().toString();
            if(PublicFunctions.isStringNullOrEmpty(str)){
                str = "0.0";
            }
            String result = PublicFunctions.addTime(str, "-1.0");
            // At zero or below the loop stops and an empty string is sent. Otherwise the next step
            // is scheduled before this step's text goes out.
            if(Double.valueOf(result) <= 0d){
                handler.removeCallbacks(reduceRunnable);
                result = "";
            }else {
                handler.postDelayed(reduceRunnable, 500);
            }
            Message msg=new Message();
            Bundle bundle=new Bundle();//存放数据
            bundle.putString("value", result);
            msg.setData(bundle);//mes利用Bundle传递数据
            handler.sendMessage(msg);//用sendMessage()方法传递过去
        }
    };


}
