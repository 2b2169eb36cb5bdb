/*
 * Shows two versions of the same prompt dialog, built from CustomDialog and the
 * main_purchase_msg_diaolog layout. One builds its text around a rights name; the other shows a
 * message supplied by the caller. In both, the positive button starts MyMemberRightActivity from
 * the stored context and the negative button dismisses the dialog.
 */
package com.zenrelix.weihui.gz.Util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyMemberRightActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.CustomDialog;

public class PurchaseDialog {

    /**
     * This context is used to inflate the content view, to build the dialog and to start the
     * upgrade activity.
     */
    Context context;

    public PurchaseDialog(Context context) {
        this.context = context;
    }

    /**
     * rightName is spliced into a fixed prompt that asks whether to upgrade.
     */
    public void showUpgradeDialog(String rightName){
        CustomDialog.Builder dialog = new CustomDialog.Builder(context);
        View contentView = View.inflate(context, R.layout.main_purchase_msg_diaolog, null);
        dialog.setContentView(contentView);
        TextView mainPurchaseMsg = (TextView) contentView.findViewById(R.id.main_purchase_dialog_msg);
        mainPurchaseMsg.setText("您现在还不是"+rightName+"，暂时不能联系商家,是否升级？");
        dialog.setTitle("提示");
        dialog.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The positive handler only launches the activity and does not call
                        // dismiss itself.
                        Intent intent = new Intent(context, MyMemberRightActivity.class);
                        context.startActivity(intent);
                    }
                });
        dialog.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        dialog.create().show();
    }

    /**
     * Works the same as showUpgradeDialog, except that the body text is the message exactly as
     * given.
     */
    public void showMessageDialog(String message){
        CustomDialog.Builder dialog = new CustomDialog.Builder(context);
        View contentView = View.inflate(context, R.layout.main_purchase_msg_diaolog, null);
        dialog.setContentView(contentView);
        TextView mainPurchaseMsg = (TextView) contentView.findViewById(R.id.main_purchase_dialog_msg);
        mainPurchaseMsg.setText(message);
        dialog.setTitle("提示");
        dialog.setPositiveButton( "升级", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(context, MyMemberRightActivity.class);
                context.startActivity(intent);
            }
        });
        dialog.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.create().show();
    }
}
