/*
 * Builds this screen's modal dialogs from one shared instance: plain notices, a cloud-service
 * introduction, an auto-buy prompt, a remaining-time popup, and a purchase chain that runs renew,
 * then service type, then pay duration. Each chain step shows the caller's overlay ImageView.
 * Moving to the next step clears the current dialog's dismiss listener before dismissing it, so
 * the overlay stays up. Any other dismissal hides the overlay and sends a broadcast with
 * CloudStorageActivity.VIDEORECIVER_ACTION. The payType field carries the chosen duration from the
 * radio buttons to the pay button.
 */
package vstc.TUVC.widgets.recordsliderview.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vstc.TUVC.activity.CloudStorageActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.utils.ToastUtils;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.common.Constants;
import vstc.TUVC.widgets.recordsliderview.dialog.CloudAutoBuyDialog;
import vstc.TUVC.widgets.recordsliderview.dialog.DialogListenner;

/*
 * 弹窗
 * */
public class DialogUtils {
    public static DialogUtils instances = null;
    /**
     * Holds the chosen row index plus one, with 0 meaning nothing is chosen. It is one field on
     * the shared instance, so every pay dialog uses the same value, and onCheckListenner resets it
     * each time a dialog is wired.
     */
    private int payType = 0;

    /**
     * Creates the instance lazily on first use. Callbacks inside this class also reach the chain
     * through this instance, for example when the auto-buy dialog reopens the type dialog.
     */
    public static DialogUtils getInstances() {
        if (instances == null) {
            synchronized (DialogUtils.class) {
                if (instances == null) {
                    instances = new DialogUtils();
                }
            }
        }
        return instances;
    }

    /**
     * 提示窗口
     */
    public void showDialog(Context context, String content, final DialogAlertListener listener) {
        // Builds a centred notice whose confirm button reports ("", 0) and then closes it. The
        // cancel button is hidden, and setCancelable(false) blocks the back key. The dismiss call
        // sits inside the null check, so with a null listener the dialog stays on screen.
        final Dialog dialog = new Dialog(context, R.style.MyAlertDialog);
        Window w = dialog.getWindow();
        w.setContentView(R.layout.dialog_notice);
        w.setWindowAnimations(R.style.alert_dialogAnim);
        w.setGravity(Gravity.CENTER);
        w.getAttributes().width = Constants.SCREENWIDTH;
        TextView content_text = (TextView) w.findViewById(R.id.content_text);
        Button cancel_button = (Button) w.findViewById(R.id.cancel_button);
        Button confirm_button = (Button) w.findViewById(R.id.confirm_button);
        cancel_button.setVisibility(View.GONE);
        content_text.setText(content);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onClick("", 0);
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 提示窗口(仅一个按钮)
     */
    public void showSingleDialog(Context context, String content, final DialogAlertListener listener) {
        // Builds the same layout with the same behaviour as showDialog: one visible confirm button
        // that reports ("", 0) and closes the dialog only when a listener is given.
        final Dialog dialog = new Dialog(context, R.style.MyAlertDialog);
        Window w = dialog.getWindow();
        w.setContentView(R.layout.dialog_notice);
        w.setWindowAnimations(R.style.alert_dialogAnim);
        w.setGravity(Gravity.CENTER);
        w.getAttributes().width = Constants.SCREENWIDTH;
        TextView content_text = (TextView) w.findViewById(R.id.content_text);
        Button cancel_button = (Button) w.findViewById(R.id.cancel_button);
        Button confirm_button = (Button) w.findViewById(R.id.confirm_button);
        cancel_button.setVisibility(View.GONE);
        content_text.setText(content);
        cancel_button.setVisibility(View.GONE);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick("", 0);
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 云服务介绍
     */
    @SuppressLint("WrongConstant")
    public Dialog getCloudService(Context context, final DialogAlertListener listener) {
        // Shows the service introduction and returns it so the caller can also close it. The buy
        // button reports flag 0 and dismisses, and every dismissal then reports flag 10000. A buy
        // click therefore delivers 0 followed by 10000, while the close icon, back key or an
        // outside touch deliver only 10000.
        final Dialog dialog = new Dialog(context, R.style.MyAlertDialog);
        Window w = dialog.getWindow();
        w.setContentView(R.layout.dialog_cloudservice);
        w.setWindowAnimations(R.style.alert_dialogAnim);
        w.setGravity(Gravity.CENTER);
        // The size takes width from SCREENHIGHT and height from SCREENWIDTH, the other way round
        // from the notice dialogs.
        w.getAttributes().width = Constants.SCREENHIGHT;
        w.getAttributes().height = Constants.SCREENWIDTH;
        Button po_buy_btn = (Button) w.findViewById(R.id.po_buy_btn);
        ImageView iv_close = (ImageView) w.findViewById(R.id.iv_close);
        po_buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    LogTools.print("点击了按钮了");
                    listener.onClick("", 0);
                    dialog.dismiss();
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        /**
         * 弹窗关闭时的响应
         * */
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    // Flag 10000 marks a dismissal, which lets the listener tell it apart from the
                    // buy click's 0.
                    listener.onClick("", 10000);
                }
            }
        });
        dialog.show();
        return dialog;

    }

    public static int TYPE_BUY = 0;
    public static int TYPE_FREE = 1;

    /**
     * 购买前续费
     *
     * @param context   :上下文
     * @param date:购买日期
     */
    public void getRenewDialog(final Context context,
                               final String date, final ImageView imageView) {
        // First step of the purchase chain, and it raises the overlay before the dialog appears.
        imageView.setVisibility(View.VISIBLE);
        final Dialog dialog = new Dialog(context, R.style.MyAlertDialog);
        final Window w = dialog.getWindow();
        w.setContentView(R.layout.dialog_renew);
        w.setWindowAnimations(R.style.alert_dialogtranslate);
        w.setGravity(Gravity.CENTER);
        w.getAttributes().width = Constants.SCREENHIGHT;
        w.getAttributes().height = Constants.SCREENWIDTH;
        TextView textView = (TextView) w.findViewById(R.id.textView);
        ImageView iv_close = (ImageView) w.findViewById(R.id.iv_close);
        // Replaces the "******" placeholder in the layout text with date, so "A******B" with date
        // "xyz" becomes "AxyzB". Text without the placeholder is left unchanged.
        textView.setText(textView.getText().toString().replace("******", date));
        Button po_buy_btn = (Button) w.findViewById(R.id.po_buy_btn);
        po_buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismiss listener runs after the next dialog shows, so it is removed first:
                // the overlay stays and nothing is broadcast while the chain goes on.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                showCloudServiceTypeDialog(context, date, imageView);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        /**
         * 弹窗关闭时的响应
         * */
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Reached by the close icon, the back key or an outside touch, but not by the buy
                // path, which removes this listener first. The chain ends here: the overlay is
                // hidden and the screen is told through the broadcast.
                imageView.setVisibility(View.GONE);
                context.sendBroadcast(new Intent().setAction(CloudStorageActivity.VIDEORECIVER_ACTION));
            }
        });
        dialog.show();
    }

    /**
     * 选择时间段
     *
     * @param context
     * @param date
     * @param imageView
     */
    public void showCloudServiceTypeDialog(final Context context, final String date,
                                           final ImageView imageView) {
        // Each dialog in the purchase chain makes the overlay visible itself, as it may be the
        // first one.
        imageView.setVisibility(View.VISIBLE);
        final Dialog dialog = new Dialog(context, R.style.MyAlertDialog);
        final Window w = dialog.getWindow();
        w.setContentView(R.layout.dialog_cloudservicetype);
        w.setWindowAnimations(R.style.alert_dialogtranslate);
        w.setGravity(Gravity.CENTER);
        w.getAttributes().width = Constants.SCREENHIGHT;
        w.getAttributes().height = Constants.SCREENWIDTH;

        LinearLayout ll_type_7 = (LinearLayout) w.findViewById(R.id.ll_type_7);
        LinearLayout ll_type_30 = (LinearLayout) w.findViewById(R.id.ll_type_30);
        ImageView back = (ImageView) w.findViewById(R.id.back);
        // The 7-day row opens the pay dialog with isType_30 false, and the 30-day row below passes
        // true.
        ll_type_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving on in the chain: this dismissal neither hides the overlay nor broadcasts.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                showTypePayDialog(context, date, false, imageView);
            }
        });
        ll_type_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                showTypePayDialog(context, date, true, imageView);
            }
        });
        /**
         * 弹窗关闭时的响应
         * */
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // This dialog stays cancelable, so the back key or an outside touch also end the
                // chain here.
                imageView.setVisibility(View.GONE);
                context.sendBroadcast(new Intent().setAction(CloudStorageActivity.VIDEORECIVER_ACTION));
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onFinish brings the chain back to this type dialog with the overlay visible.
                // onCancle ends the chain by hiding the overlay and broadcasting, because this
                // dialog's own dismiss listener is removed right after.
                final CloudAutoBuyDialog cloudAutoBuyDialog = new CloudAutoBuyDialog
                        (context, R.style.MyAlertDialog, date, new DialogListenner() {
                            @Override
                            public void onFinish(String tag, int flag) {
                                imageView.setVisibility(View.VISIBLE);
                                DialogUtils.getInstances()
                                        .showCloudServiceTypeDialog(context, date, imageView);
                            }

                            @Override
                            public void onCancle(String tag, int flag) {
                                imageView.setVisibility(View.GONE);
                                context.sendBroadcast(new Intent()
                                        .setAction(CloudStorageActivity.VIDEORECIVER_ACTION));
                            }
                        });
                cloudAutoBuyDialog.show();
                // The auto-buy dialog now owns the overlay, so this dismissal neither hides it nor
                // broadcasts.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 选择付款时长
     * 根据可条件进行支付
     *
     * @param context      :上下文
     * @param date         :购买日期
     * @param isType_30:是否是30天类型
     * @param imageView
     */
    public void showTypePayDialog(final Context context, final String date,
                                  boolean isType_30, final ImageView imageView) {
        // Final step: sizes only the width, so the height follows the layout.
        imageView.setVisibility(View.VISIBLE);
        final Dialog dialog = new Dialog(context, R.style.MyAlertDialog);
        final Window w = dialog.getWindow();
        w.setContentView(R.layout.dialog_typepay);
        w.setWindowAnimations(R.style.alert_dialogtranslate);
        w.setGravity(Gravity.CENTER);
        w.getAttributes().width = Constants.SCREENHIGHT;
        TextView tv_cycle_type = (TextView) w.findViewById(R.id.tv_cycle_type);
        TextView tv_cycle_type_intor = (TextView) w.findViewById(R.id.tv_cycle_type_intor);
        ImageView back = (ImageView) w.findViewById(R.id.back);
        // Every "7" in both texts becomes "30", for example "7天" becomes "30天", so one layout
        // serves both cycle types.
        if (isType_30) {
            String cycleText = tv_cycle_type.getText().toString();
            String cycleIntroText = tv_cycle_type_intor.getText().toString();
            tv_cycle_type.setText(cycleText.replaceAll("7", "30"));
            tv_cycle_type_intor.setText(cycleIntroText.replaceAll("7", "30"));
        }
        Button btn_pay_bill = (Button) w.findViewById(R.id.btn_pay_bill);
        RadioButton rb_1month = (RadioButton) w.findViewById(R.id.rb_1month);
        RadioButton rb_3month = (RadioButton) w.findViewById(R.id.rb_3month);
        RadioButton rb_6month = (RadioButton) w.findViewById(R.id.rb_6month);
        RadioButton rb_1year = (RadioButton) w.findViewById(R.id.rb_1year);
        RadioButton rb_2year = (RadioButton) w.findViewById(R.id.rb_2year);
        RadioButton rb_3year = (RadioButton) w.findViewById(R.id.rb_3year);
        // The list order is the index contract: 0 is one month through 5 is three years. getMoney
        // prices by this index, and payType stores it plus one.
        List<RadioButton> list = new ArrayList<>();
        list.add(rb_1month);
        list.add(rb_3month);
        list.add(rb_6month);
        list.add(rb_1year);
        list.add(rb_2year);
        list.add(rb_3year);
        // Wiring the buttons also resets payType, so a value picked in an earlier pay dialog does
        // not carry over.
        onCheckListenner(context, dialog, list, btn_pay_bill, isType_30);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                imageView.setVisibility(View.GONE);
                context.sendBroadcast(new Intent().setAction(CloudStorageActivity.VIDEORECIVER_ACTION));
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new dialog is shown before this one is dismissed; the dismiss listener is
                // removed first so it cannot hide the overlay the new dialog has just shown.
                showCloudServiceTypeDialog(context, date, imageView);
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * RadioButton 选择事件监听
     *
     * @param dialog     ：对话框
     * @param buttonList :RadioButton集合
     * @param btn        : Button
     */
    private void onCheckListenner(final Context context, final Dialog dialog, final List<RadioButton> buttonList, final Button btn, final boolean isType_30) {
        // The reset is needed because the field lives on the shared singleton.
        payType = 0;
        CompoundButton.OnCheckedChangeListener listenner = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // setChecked(false) below re-enters this listener with isChecked false; those
                // nested calls return at once, so they cannot clear the newly checked button.
                if (!isChecked) {
                    return;
                }
                // Clears every button and re-checks only the one that fired, so the six buttons
                // act as one single-choice group even if they do not share a RadioGroup.
                for (int i = 0; i < buttonList.size(); i++) {
                    buttonList.get(i).setChecked(false);
                    if (isChecked && compoundButton.getId() == buttonList.get(i).getId()) {
                        // Checking rb_6month sits at i = 2, so payType becomes 3.
                        payType = i + 1;
                        buttonList.get(i).setChecked(true);
                        // In 30-day mode with i = 2 the button reads "确认支付113.00元", and in 7-day
                        // mode it reads "确认支付68.00元".
                        btn.setText("确认支付" + getMoney(isType_30, i) + "元");
                    }
                }
            }
        };
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).setOnCheckedChangeListener(listenner);
            buttonList.get(i).setTextColor(context.getResources().getColor(R.color.white));
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // payType is 0 until a button has been checked since onCheckListenner ran, so the
                // toast asks the user to choose first.
                if (payType == 0) {
                    ToastUtils.showToast(context, "您还未选择服务类型");
                } else {
                    DialogUtils.getInstances().showSingleDialog(context,
                            "此功能暂未开发",
                            new DialogAlertListener() {
                                @Override
                                public void onClick(String tag, int flag) {

                                }
                            });
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Maps a row index to a price string: one table for the 30-day cycle and another for the 7-day
     * cycle.
     */
    private String getMoney(boolean isType_30, int i) {
        String money = "";
        if (isType_30) {
            switch (i) {
                case 0: {
                    money = "18.00";
                    break;
                }
                case 1: {
                    money = "50.00";
                    break;
                }
                case 2: {
                    money = "113.00";
                    break;
                }
                case 3: {
                    money = "233.00";
                    break;
                }
                case 4: {
                    money = "448.00";
                    break;
                }
                case 5: {
                    money = "648.00";
                    break;
                }
            }
        } else {
            // 7-day prices, for example i = 3 gives "138.00".
            switch (i) {
                case 0: {
                    money = "12.00";
                    break;
                }
                case 1: {
                    money = "30.00";
                    break;
                }
                case 2: {
                    money = "68.00";
                    break;
                }
                case 3: {
                    money = "138.00";
                    break;
                }
                case 4: {
                    money = "268.00";
                    break;
                }
                case 5: {
                    money = "388.00";
                    break;
                }
            }
        }
        // An index outside 0 to 5 falls through both switches and returns "".
        return money;
    }

    /**
     * 自动购买
     */
    public void buyAutomatically(final Context context,
                                 String date, final ImageView imageView,
                                 final DialogAlertListener listener) {
        final Window w;
        // Shows the auto-buy prompt. It does not set the overlay visible, but every dismissal
        // hides the overlay and broadcasts.
        final Dialog dialog = new Dialog(context, R.style.MyAlertDialog);
        w = dialog.getWindow();
        w.setContentView(R.layout.dialog_cloud_buy_auto);
        w.setWindowAnimations(R.style.alert_dialogtranslate);
        w.setGravity(Gravity.CENTER);
        LogTools.print(Constants.SCREENHIGHT + "==============" + Constants.SCREENWIDTH);
        w.getAttributes().width = Constants.SCREENHIGHT;
        w.getAttributes().height = Constants.SCREENWIDTH;
        Button btn_buy = (Button) w.findViewById(R.id.btn_buy);
        ImageView iv_close = (ImageView) w.findViewById(R.id.iv_close);
        TextView textView = (TextView) w.findViewById(R.id.tv_renew_date);
        // The same "******" substitution as the renew dialog, applied to tv_renew_date.
        String text = textView.getText().toString().replace("******", date);
        textView.setText(text);
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buy button reports ("", 0) and closes only when a listener is given.
                // Otherwise it does nothing, and the close icon or back key remain the ways out.
                if (listener != null) {
                    listener.onClick("", 0);
                    dialog.dismiss();
                }
            }
        });
        /**
         * 弹窗关闭时的响应
         * */
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                imageView.setVisibility(View.GONE);
                context.sendBroadcast(new Intent().setAction(CloudStorageActivity.VIDEORECIVER_ACTION));
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示剩余时间
     *
     * @param context   :上下文
     * @param date      :剩余时间
     */
    @SuppressLint("WrongConstant")
    public Dialog showRefreshTime(Context context, String date, final boolean flag) {
        // Shows date as text and returns the dialog. No close control is wired here, so closing it
        // is left to the caller, or to the back key and outside touches, since cancelable stays at
        // its default.
        final Dialog dialog = new Dialog(context, R.style.MyAlertDialog);
        Window w = dialog.getWindow();
        w.setContentView(R.layout.dialog_toast_style);
        w.setGravity(Gravity.CENTER);
        w.getAttributes().width = Constants.SCREENWIDTH;
        w.getAttributes().height = Constants.SCREENHIGHT;
        ImageView view = (ImageView) w.findViewById(R.id.im_icon);
        final TextView tv_date_text = (TextView) w.findViewById(R.id.tv_date_text);
        tv_date_text.setText(date);
        dialog.show();
        return dialog;
    }
}
