/*
 * Shows and edits the signed-in user's profile: name, account, phone numbers, organisation
 * position, avatar, and, for employee type "1", links to the job change, part-time job and
 * change-record web pages. onCreate builds the user from shared preferences, then initViews and
 * setupListItem create the rows, and onCreate fills in their values. The avatar row leads to
 * action sheets, then to camera or album capture, then to file upload, and ends in an icon update
 * call that refreshes the row and any open preview. Results from other screens come back through
 * onActivityResult, which updates the row text, stored preferences and the local database. A
 * separate path pushes a picked bitmap into the user's XMPP vCard.
 */
package com.selnedor.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.ui.ChoosePositionActivity;
import com.talvifen.client.PhotoDealClient;
import com.talvifen.dialog.DialogIconDefault;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QpiUser;
import com.talvifen.net.HttpUtil;
import com.talvifen.net.http.UserInfoNet;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.CommonDetailListView;
import com.talvifen.ui.customviews.MeIconItemView;
import com.talvifen.util.ActionSheetDialog;
import com.talvifen.util.EllipsizeUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PhotoPickerUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.hjq.toast.ToastClient;
import com.evrador.easyphotos.client.PhotoMoreResultBean;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.model.User;
import com.selnedor.openfire.XMPPHelper;
import com.selnedor.openfire.util.ConnectManager;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;
import com.selnedor.utility.PicturePicker;
import com.selnedor.utility.PublicFunction;
import com.selnedor.utility.SQLiteManage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

import torbetro.yongsheng.com.R;

/**
 * Implements the picture picker callback so a selected bitmap can be saved and published as the
 * XMPP vCard avatar through onImageSelected and changeImage.
 */
public class PersonalInfoActivity extends PNBaseActivity implements PicturePicker.OnImageSelecteListener {
    /**
     * Built from shared preferences by getUserInfo; loadVCardsTask builds it again after rewriting
     * the local user table.
     */
    private QpiUser user = null;
    /**
     * Account name read from the "account_pn" preference in initViews; it names the SQLite store
     * and the single row that loadVCardsTask writes.
     */
    private String currentUser = null;
    private PicturePicker picker = null;
    private XMPPHelper mXmppHelper;
    private SQLiteManage sqliteManage = null;
    private Context mContext;
    private LinearLayout rootView;
    /**
     * These are fields so onCreate and onActivityResult can set values after setupListItem creates
     * them; the position and three application rows are created only inside setupListItem's user
     * check, which is why positionItemView is null-checked elsewhere.
     */
    private CommonDetailItemView nameItemView, accountItemView, phoneItemView, workPhoneItemView,positionItemView
            ,supplierJobChangeItemView, supplierPartTimeJobItemView, taskApproveManagerItemView; // 当前用户的描述信息栏
    /**
     * Opens the supplier and change-record pages in a web container with a title bundle.
     */
    private ProblemTaskUtil mProblemTaskUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        // user must exist before initViews, because setupListItem reads it to decide whether to
        // add the position and application rows.
        user = getUserInfo();
        initViews();
        mProblemTaskUtil = new ProblemTaskUtil(this);
        // The item views exist only after initViews has run, so the values are set here, after it.
        nameItemView.setValue(user.getUserName());
        accountItemView.setValue(user.getUserAccount());
        // Phone numbers come straight from preferences; a missing key shows as an empty string.
        phoneItemView.setValue(MySPUtilsName.getSP("conPhone",""));
        workPhoneItemView.setValue(MySPUtilsName.getSP("mobileWorking",""));

        if(positionItemView!=null) {
            positionItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ChoosePositionActivity.class);
                    // Request code 11 is handled in onActivityResult, which reads the chosen
                    // QPIPosition from the "position" extra.
                    startActivityForResult(intent,11);
                }
            });
        }

        //更新地理位置描述
        QPIPosition qpiPosition = QPIApplication.getQpiUser().getDefaultPosition();
        // Logs the default position as JSON; the row text is set only when both the position and
        // the row exist.
        NetWorkLogUtil.logE("个人信息包含定位", AppSetUtils.getGsonStr(qpiPosition));
        if(qpiPosition != null){
            if(positionItemView != null){
                positionItemView.setValue(qpiPosition.getRoutePathName());
            }
        }
    }

    /**
     * Stores the context, reads the account, sets the title and swaps the layout's list view for
     * the plain container that setupListItem fills.
     */
    private void initViews() {
        mContext = this;

        currentUser = PublicFunction.getPrefString(PersonalInfoActivity.this, "account_pn", "");

        TextView title = findViewById(R.id.tvTitle);
        if (title != null) {
            title.setText(getString(R.string.personal_info));
        }

        View view = findViewById(R.id.view_root);
        view.setBackgroundResource(R.color.bg_color);
        // The shared layout's list view is hidden; rows go into view_indicator_p instead, which is
        // emptied first so its earlier children are not kept alongside the new rows.
        findViewById(R.id.listView).setVisibility(View.GONE);
        rootView = findViewById(R.id.view_indicator_p);
        rootView.setVisibility(View.VISIBLE);
        rootView.removeAllViews();
        setupListItem();
    }

    /**
     * 获取用户基本信息
     */
    private QpiUser getUserInfo() {
        // The SQLiteManage instance is kept in a field and reused by onActivityResult (nickname
        // update) and loadVCardsTask (table rewrite).
        sqliteManage = new SQLiteManage(this, currentUser);
        QpiUser mUser = new QpiUser();
        // Each field defaults to "" when its preference key is absent, so the returned user is
        // never null.
        mUser.setUserid(MySPUtilsName.getSP("userId",""));
        mUser.setUserName(MySPUtilsName.getSP("userName",""));
        mUser.setUserAccount(MySPUtilsName.getSP("userAccount",""));
        return mUser;
    }

    /**
     * 设置当前用户的描述信息列表项
     */
    @SuppressLint("RtlHardcoded")
    private void setupListItem() {
        // Collects the text rows so the styling loop at the end can treat them all alike; the
        // avatar row is added to the list view separately.
        List<CommonDetailItemView> itemView = new ArrayList<>();
        CommonDetailListView mDetailListView = new CommonDetailListView(mContext);
        nameItemView = new CommonDetailItemView(mContext);
        nameItemView.setTitle(getString(R.string.name));
        itemView.add(nameItemView);

        accountItemView = new CommonDetailItemView(mContext);
        accountItemView.setTitle(getString(R.string.my_account));
        itemView.add(accountItemView);

        CommonDetailItemView passwordItemView = new CommonDetailItemView(mContext);
        passwordItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
        passwordItemView.setTitle(getString(R.string.modify_password));
        passwordItemView.setTextHint("");
        // The password screen is also started with request code 11; onActivityResult changes
        // nothing unless the result carries a non-null "position" extra.
        passwordItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInfoActivity.this, ChangePasswordActivity.class);
                startActivityForResult(intent, 11);
            }
        });
        itemView.add(passwordItemView);


        phoneItemView = new CommonDetailItemView(mContext);
        phoneItemView.setTitle("手机号码");
        itemView.add(phoneItemView);

        workPhoneItemView = new CommonDetailItemView(mContext);
        workPhoneItemView.setTitle("工作电话");
        itemView.add(workPhoneItemView);


        // The position row and the three application rows are built only in this branch.
        if(user!=null){
//        地点
            positionItemView = new CommonDetailItemView(mContext);
            positionItemView.setTitle("所属组织");
            positionItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
            itemView.add(positionItemView);



            //        调岗兼岗申请
            supplierJobChangeItemView = new CommonDetailItemView(mContext);
            supplierJobChangeItemView.setTitle("调岗兼岗申请");
            supplierJobChangeItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
            supplierJobChangeItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The page title passed to the web container is the row's own title text.
                    bundle.putString("titleName",supplierJobChangeItemView.getTitleText().getText().toString());
                    Map<String, String> param = new HashMap<>();
                    param.put("type", "add");
                    param.put("staffid", user.getUserid());
                    // formatUrl builds the page address from the page name and the type/staffid
                    // parameters; the other two rows follow the same pattern with their own names.
                    String url = HttpUtil.formatUrl("supplierJobChange",param);
                    mProblemTaskUtil.skipToCordovaView(null,url, bundle);
                }
            });
            itemView.add(supplierJobChangeItemView);

//        兼岗申请
            supplierPartTimeJobItemView = new CommonDetailItemView(mContext);
            supplierPartTimeJobItemView.setTitle("兼岗申请");
            supplierPartTimeJobItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
            supplierPartTimeJobItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("titleName",supplierPartTimeJobItemView.getTitleText().getText().toString());
                    Map<String, String> param = new HashMap<>();
                    param.put("type", "add");
                    param.put("staffid", user.getUserid());
                    String url = HttpUtil.formatUrl("supplierPartTimeJob",param);
                    mProblemTaskUtil.skipToCordovaView(null,url, bundle);
                }
            });
            itemView.add(supplierPartTimeJobItemView);

//            异动记录查询
            taskApproveManagerItemView = new CommonDetailItemView(mContext);
            taskApproveManagerItemView.setTitle("异动记录查询");
            taskApproveManagerItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
            taskApproveManagerItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("titleName",taskApproveManagerItemView.getTitleText().getText().toString());
                    Map<String, String> param = new HashMap<>();
                    param.put("approve", "1");
                    // The change-record page is opened with approve=1 and filtered by the user's
                    // display name rather than the id.
                    param.put("search", user.getUserName());
                    String url = HttpUtil.formatUrl("taskApproveManager",param);
                    mProblemTaskUtil.skipToCordovaView(null,url, bundle);
                }
            });

            itemView.add(taskApproveManagerItemView);

            // Only employeeType "1" shows the three application rows; any other value, including a
            // missing key (""), hides them with GONE so they take no space.
            if("1".equals(MySPUtilsName.getSP("employeeType",""))){
                supplierJobChangeItemView.setVisibility(View.VISIBLE);
                supplierPartTimeJobItemView.setVisibility(View.VISIBLE);
                taskApproveManagerItemView.setVisibility(View.VISIBLE);
            }else{
                supplierJobChangeItemView.setVisibility(View.GONE);
                supplierPartTimeJobItemView.setVisibility(View.GONE);
                taskApproveManagerItemView.setVisibility(View.GONE);
            }


        }





        // The avatar row is added to the list view before the loop adds the text rows, so it
        // appears first.
        MeIconItemView iconItemView = new MeIconItemView(mContext);
        iconItemView.setImage(QPIApplication.getQpiUser().getIcon());
        // Tapping the row opens the change-avatar sheet over this activity; tapping the image
        // opens a full-screen preview instead.
        iconItemView.setIconLineBack(() -> {
            NetWorkLogUtil.logE("头像行点击返回");
            meIconDialog(iconItemView, (Activity) mContext,null);
        }).setIconBack(() -> {
            ArrayList<String> photoList = new ArrayList<>();
            // The stored icon is a relative path; the fixed image host is prefixed to make a
            // loadable address for the preview.
            photoList.add("https://crm.example/"+QPIApplication.getQpiUser().getIcon());

           // The preview's "more" callback supplies its own activity, so the sheet is shown over
           // the preview, and the bean is passed on so a later upload can refresh that preview.
           PhotoDealClient.showPreviewImage((Activity) mContext, photoList, 0, new IPubBack.backParams<PhotoMoreResultBean>() {
               @Override
               public void back(PhotoMoreResultBean photoMoreResultBean) {
                   NetWorkLogUtil.logE("点击了More");
                   meIconDialog(iconItemView, photoMoreResultBean.getActivity(),photoMoreResultBean);
               }
           });
        });





        mDetailListView.addView(iconItemView);




//        处理所有的编辑状态的控件
        int minWidth = (int) PublicFunctions.getTextWidth(nameItemView.getTitleText().getPaint(), "啊啊啊啊") + 1;

        for (CommonDetailItemView item : itemView) {
            // 15 dp horizontal padding is applied to every row's content area, converted to pixels
            // for this context.
            item.findViewById(R.id.view_content).setPadding(PublicFunctions.dp2px(mContext, 15), 0,
                    PublicFunctions.dp2px(mContext, 15), 0);
            TextView valueText = item.getTitleText();
            valueText.setMinWidth(minWidth);
            valueText.setMinimumWidth(minWidth);
            TextView value_tv = item.findViewById(R.id.tv_value);
            value_tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            mDetailListView.addView(item);
            // Hints are cleared after the row is added to the list view, so empty values show as
            // blank.
            item.setTextHint("");
        }

        // updateView is called only after all rows are added, and the finished list is then put
        // into the root container.
        mDetailListView.updateView();
        rootView.addView(mDetailListView);
    }

    /**
     * @param contextMM 用于显示对话框的Activity
     * */
    final void meIconDialog(final MeIconItemView meIconItemView, final Activity contextMM, final PhotoMoreResultBean photoMoreResultBean) {
        final String[] sItems = {mContext.getString(R.string.str_icon_update),mContext.getString(R.string.str_icon_defult)};
        ActionSheetDialog dialog = new ActionSheetDialog(contextMM)
                .builder()
                .setTitle("")
                .setCancelable(true)
                .setCanClickDissmiss(true);
        for (int i = 0; i < 2; i++) {
            // Branches on the tapped label text rather than the index, so each branch depends on
            // the labels matching the string resources.
            dialog.addSheetItem(sItems[i], ActionSheetDialog.SheetItemColor.Default, (which, s) -> {
                NetWorkLogUtil.logE(s);
                if (s.equals(mContext.getString(R.string.str_icon_update))) {
                    meIconPhoto(meIconItemView, contextMM,photoMoreResultBean);
                } else if (s.equals(mContext.getString(R.string.str_icon_defult))) {
                    meIconDefault(meIconItemView, contextMM,photoMoreResultBean);
                }
                // The sheet is dismissed after either choice, before the next dialog or picker has
                // returned.
                dialog.dismiss();
            });
        }

        dialog.show();
    }

    /**
     * Offers camera or album; either path uploads the first returned file and then calls
     * upLoadUserIcon with the server path.
     */
    private void meIconPhoto(final MeIconItemView meIconItemView, final Activity activity,final PhotoMoreResultBean photoMoreResultBean) {
        final String[] sItems = {mContext.getString(R.string.str_icon_take_photo), mContext.getString(R.string.str_icon_photo_picker)};
        ActionSheetDialog dialog = new ActionSheetDialog(activity)
                .builder()
                .setTitle("")
                .setCancelable(true)
                .setCanClickDissmiss(true);
        for (int i = 0; i < 2; i++) {
            dialog.addSheetItem(sItems[i], ActionSheetDialog.SheetItemColor.Default, (which, s) -> {
                NetWorkLogUtil.logE(s);
                if (s.equals(mContext.getString(R.string.str_icon_take_photo))) {
//                    调用相机
                    PhotoPickerUtil.startTakePhoto(activity, "", new IPubBack.backParams<ArrayList<String>>() {
                        @Override
                        public void back(ArrayList<String> strings) {
                            NetWorkLogUtil.logE("头像修改<拍摄> 准备上传的头像",strings.toString());
                            // uploadFile hands back the server-side path, or an empty value, which
                            // upLoadUserIcon turns into a failure toast.
                            PhotoPickerUtil.uploadFile(activity, strings.get(0), new IPubBack.backParams<String>() {
                                @Override
                                public void back(String s) {
                                    NetWorkLogUtil.logE("服务器头像上传返回",s+"  准备调用更新用户头像接口");
                                    upLoadUserIcon(s,meIconItemView,photoMoreResultBean);
                                }
                            });
                        }
                    });
                } else if (s.equals(mContext.getString(R.string.str_icon_photo_picker))) {
                    //调用相册
                    PhotoPickerUtil.startPhotoPicker(activity, "", new IPubBack.backParams<ArrayList<String>>() {
                        @Override
                        public void back(ArrayList<String> strings) {
                            NetWorkLogUtil.logE("头像修改<相册>  准备上传的头像",strings.toString());
                            PhotoPickerUtil.uploadFile(activity, strings.get(0), new IPubBack.backParams<String>() {
                                @Override
                                public void back(String s) {
                                    NetWorkLogUtil.logE("服务器头像上传返回",s+"  准备调用更新用户头像接口");
                                    upLoadUserIcon(s,meIconItemView,photoMoreResultBean);
                                }
                            });
                        }
                    }, 1);
                }
                dialog.dismiss();
            });
        }
        dialog.show();
    }

    /**
     * Asks for confirmation; confirming calls resetUserIcon, and cancel only dismisses the dialog.
     */
    private void meIconDefault(final MeIconItemView meIconItemView, final Activity activity,final PhotoMoreResultBean photoMoreResultBean) {
        DialogIconDefault defaultIconDialog = new DialogIconDefault(activity);
        defaultIconDialog.setAgreeBack(() -> {
            NetWorkLogUtil.logE("恢复默认头像 准备调用接口");
            resetUserIcon(meIconItemView,photoMoreResultBean);
        }).setCancel(() -> {
            defaultIconDialog.dismiss();
        }).show();
    }

    /**
     * iconPath is the uploaded file's server path; an empty or null value stops here with a toast,
     * and no icon update is requested.
     */
    private void upLoadUserIcon(String iconPath,MeIconItemView meIconItemView,PhotoMoreResultBean photoMoreResultBean){
        if (TextUtils.isEmpty(iconPath)){
            ToastClient.getClient().show("图像上传失败");
            return;
        }
        // The callback's boolean reports whether the server accepted the new icon; false is only
        // logged.
        UserInfoNet.uploadUserIcon(iconPath,data -> {

            if (data) {
                // Updating the application-wide user keeps later reads of getIcon, such as the
                // preview tap, in step with the new avatar.
                QPIApplication.getQpiUser().setIcon(iconPath);
                meIconItemView.setImage(iconPath);
                // The preview is refreshed only when the change started from it, that is, when the
                // bean is non-null.
                if (photoMoreResultBean!=null){
                    ArrayList<String> images = new ArrayList<>();
                    images.add("https://crm.example/"+iconPath);
                    PhotoDealClient.refreshPreviewImage((Activity) mContext, images,0);
                }
            }else {
                NetWorkLogUtil.logE("头像上传成功，但头像更新失败");
            }
        });
    }

    private void resetUserIcon(MeIconItemView meIconItemView, PhotoMoreResultBean photoMoreResultBean){
        // The server returns the default icon path; an empty result is treated as failure and is
        // only logged.
        UserInfoNet.resetUserIcon(iconPath -> {
           if (!TextUtils.isEmpty(iconPath)) {
                QPIApplication.getQpiUser().setIcon(iconPath);
                meIconItemView.setImage(iconPath);
               if (photoMoreResultBean!=null){
                   ArrayList<String> images = new ArrayList<>();
                   images.add("https://crm.example/"+iconPath);
                   PhotoDealClient.refreshPreviewImage((Activity) mContext, images,0);
               }

            }else {
               NetWorkLogUtil.logE("恢复默认头像失败");
            }
        });
    }



    /**
     * 重置本地用户表,并重新读取用户信息
     */
    private void loadVCards() {
        new loadVCardsTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result returns here before data is read.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code 10 brings back a "nickname" extra, which is written both to user and to the
        // user_nick column of the row keyed by the user id.
        if (requestCode == 10) {
            String userNick = data.getStringExtra("nickname");
            user.setUserName(userNick);
            ContentValues values = new ContentValues();
            values.put("user_nick", userNick);
            sqliteManage.updateUser(values, user.getUserid() + "");
            isUserInfoChanged = true;
        } else if (requestCode == 11 && data != null) {
            QPIPosition p = (QPIPosition) data.getSerializableExtra("position");
            if (p != null) {
                isChange = true;
                // The chosen position is stored per user under "positionDefault_" plus the id, as
                // JSON text.
                MySPUtilsName.saveSP("positionDefault_" + user.getUserid(), p.toJson().toString());
                if (positionItemView != null) {
                    positionItemView.setValue(p.getRoutePathName());
                    TextView valueTv = positionItemView.getValueText();
                    // After the value is set, it is ellipsized to fit the value view.
                    EllipsizeUtils.ellipsize(valueTv, valueTv.getText().toString());
                }
                //发送广播，通知H5通知地点改变
                Intent intent = new Intent(new Intent("torbetro.yongsheng.com.ACTION_H5_NOTIFICATION"));
                intent.putExtra("notificationName","onpositionchange");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Set only when a new position was chosen; finish reads it to decide the result.
     */
    private boolean isChange;
    private boolean isUserInfoChanged = false;

    @Override
    public void finish() {
        // RESULT_OK is returned to the caller only after a position change; otherwise the result
        // is left at its default.
        if (isChange) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onImageSelected(Bitmap bmp) {
        if (bmp != null) {
            // The bitmap is first written to storage so its bytes can be read back for the vCard.
            String filePath = PublicFunction.saveImage2SDCard(bmp);
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                if ((mXmppHelper != null) && mXmppHelper.isAuthenticated()) {
                    try {
                        XMPPConnection connection = ConnectManager.getConnection();
                        changeImage(connection, file);
                        uploadHead(filePath);
                        Log.i("修改头像成功！");
                    } catch (XMPPException e) {
                        ToastUtils.showToast(R.string.modify_image_fail);
                        e.printStackTrace();
                    } catch (IOException e) {
                        ToastUtils.showToast(R.string.modify_image_fail);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Loads the current vCard first so its other fields survive the save, then sets the avatar,
     * saves the vCard and announces the new photo hash in presence. NoResponse and NotConnected
     * errors are only printed; XMPPException and IOException reach the caller.
     */
    public void changeImage(XMPPConnection connection, File file)
            throws XMPPException, IOException {
        VCard vcard = new VCard();
        try {
            vcard.load(connection);
            byte[] bytes = getBytesFromImage(file);
            vcard.setAvatar(bytes);
            // The hash is computed over the Base64 text of the avatar bytes and goes into the
            // presence photo element.
            final String hash = StringUtils.hash(StringUtils.encodeBase64(bytes));
            vcard.save(connection);
            Presence presence = new Presence(Presence.Type.available);
            // The extension serialises as an x element in the vcard-temp:x:update namespace,
            // holding a photo child with the hash, which tells contacts the avatar changed.
            PacketExtension photoUpdate = new PacketExtension() {
                public final String ELEMENT = "x";
                public final String NAMESPACE = "vcard-temp:x:update";

                @Override
                public String toXML() {
                    return createContinueString("<", ELEMENT, " xmlns=\"", NAMESPACE, "\"", ">",
                            "<photo>", hash, "</photo>", "</", ELEMENT, ">");
                }

                @Override
                public String getElementName() {
                    return ELEMENT;
                }

                @Override
                public String getNamespace() {
                    return NAMESPACE;
                }
            };
            presence.addExtension(photoUpdate);
            // The presence is sent only after vcard.save returns, so contacts that see the new
            // hash can fetch the saved vCard.
            mXmppHelper.sendPacket(presence);
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the arguments in order with no separator; with no arguments it returns an empty
     * string.
     */
    public String createContinueString(String... str) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String string : str) {
            stringBuffer.append(string);
        }
        return stringBuffer.toString();
    }

    /**
     * Reads the whole file with one read call and throws if fewer bytes than the file length
     * arrive; the stream is closed in finally on both paths. The length is cast to int, so sizes
     * above Integer.MAX_VALUE do not fit the buffer.
     */
    private static byte[] getFileBytes(File file) throws IOException {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            int bytes = (int) file.length();
            byte[] buffer = new byte[bytes];
            int readBytes = bis.read(buffer);
            if (readBytes != buffer.length) {
                throw new IOException("Entire file not read");
            }
            return buffer;
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
    }

    /**
     * Sizes the buffer from the file length and fills it with a single read; any IOException
     * closes the stream and returns null rather than throwing.
     */
    public static byte[] getBytesFromImage(File imageFile) {
        FileInputStream fis = null;
        byte[] bFile = new byte[(int) imageFile.length()];
        try {
            // convert file into array of bytes
            fis = new FileInputStream(imageFile);
            fis.read(bFile);
            fis.close();
        } catch (IOException e) {
            if(fis!=null)
                try {
                    fis.close();
                } catch (IOException ex) {
                }
            return null;
        }
        return bFile;
    }

    /**
     * 清空本地用户表并写入当前用户
     */
    private class loadVCardsTask extends AsyncTask<String, Void, Void> {
        long start = 0;
        long end = 0;

        @Override
        protected Void doInBackground(String... params) {
            start = System.currentTimeMillis();
            // Clears user_table, then inserts one row for currentUser, with the account as both
            // name and nickname and an empty local head-image path.
            sqliteManage.clearTable("user_table");
            User newChatUser = new User();
            newChatUser.setUser_name(currentUser);
            newChatUser.setUser_nick(currentUser);
            newChatUser.setHead_iamge_local_path("");
            sqliteManage.insertUser(newChatUser);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            end = System.currentTimeMillis();
            // Elapsed time uses integer division, so 1500 ms logs as "1s" and anything under one
            // second logs as "0s".
            Log.i("loadVCards :" + (end - start) / 1000 + "s");
            // getUserInfo also creates a new SQLiteManage, so the field is replaced here.
            user = getUserInfo();
        }
    }

    ;

    private void uploadHead(String path) {
    }

}
