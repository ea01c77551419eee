/*
 * Lists agents for a community with photo, name, branch and company, and turns each row's phone
 * and message icons into dial and SMS actions. The adapter is the click listener for both icons.
 * getView stores the row position in each icon's tag, and onClick reads it back to pick the entry,
 * then chooses by view id between dialling and a prefilled SMS. Both actions use the entry's
 * mobile number.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.CommunityMediation;
import com.lanvavio.android.house591.util.GlideUtil;
import com.android.util.ScreenAdapter;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import java.util.List;

public class CommunityMediationAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<CommunityMediation> mData;
    /**
     * Inserted into the prefilled SMS text.
     */
    private String mCommunityName;

    public CommunityMediationAdapter(Context context, List<CommunityMediation> data, String communityName) {
        mData = data;
        mContext = context;
        this.mCommunityName = communityName;
    }

    @Override
    public int getCount() {
        // Unlike getView and onClick, this reads mData without a null check, so the list must be
        // non-null.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_community_mediation, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommunityMediation mediation;
        // Rows are filled only for positions inside the list; otherwise the view is returned as
        // inflated or recycled.
        if (mData != null && mData.size() > 0 && position < mData.size()) {
            mediation = mData.get(position);
            String img_path = mediation.getMedium_face_picture();
            // Fields are set when present and cleared when empty, so a recycled row shows no
            // previous text or image.
            if (TextUtil.isNotNull(img_path)) {
                GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), img_path, holder.img_icon);
            } else {
                holder.img_icon.setImageDrawable(null);
            }
            String name = mediation.getName();
            if (TextUtil.isNotNull(name)) {
                holder.tv_name.setText(name);
            } else {
                holder.tv_name.setText("");
            }
            String address = mediation.getCompany_subbranch();
            if (TextUtil.isNotNull(address)) {
                holder.tv_address.setText(address);
            } else {
                holder.tv_address.setText("");
            }
            String company = mediation.getCompany_name();
            if (TextUtil.isNotNull(company)) {
                holder.tv_company.setText("公司：" + company);
            } else {
                holder.tv_company.setText("");
            }
            // Tags are rewritten on each bind, so a recycled row's icons point at its new position
            // for onClick.
            holder.img_tel.setTag(position);
            holder.img_email.setTag(position);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (mData==null){
            return;
        }
        // Only the two icons get this listener, and both carry an Integer position tag set by
        // getView.
        int position = (int) v.getTag();
        CommunityMediation mediation = mData.get(position);

        switch (v.getId()) {
            case R.id.item_community_mediation_tel:
                doMobileAction(mediation.getMobile());
                break;
            case R.id.item_community_mediation_email:
                // The message icon sends an SMS to the same mobile number used for dialling.
                sendSMS(mediation.getMobile());
                break;
            default:
                break;
        }
    }

    private void doMobileAction(String tel) {
        if (TextUtil.isNotNull(tel)) {
            // Length after dropping hyphens but before dropping the extension marker "轉", so it
            // differs from the final length only when a marker was present.
            int removeLineLength = tel.replace("-", "").length();
            tel = tel.replace("-", "").replace("轉", "");
            // Example: "02-1234-5678轉123" gives 14 here and 13 after cleaning, so the dial string
            // is "tel:0212345678"; "0912-345-678" has no marker and dials all ten digits.
            String action;
            // only a number with an extension is cut to 10 digits
            if (tel.length() != removeLineLength && tel.length() > 10) {
                action = "tel:" + tel.substring(0, 10);
            } else {
                action = "tel:" + tel;
            }

            if (mContext != null) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                mContext.startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse(action)));
            }
        }
    }

    private void sendSMS(String phone) {
        if (TextUtil.isNotNull(phone)) {
            // ACTION_SENDTO with an smsto: URI addresses a messaging app to the number, and the
            // sms_body extra prefills the text with the community name.
            Uri uri = Uri.parse("smsto:" + phone);
            Intent smsintent = new Intent(Intent.ACTION_SENDTO, uri);
            smsintent.putExtra("sms_body", "我想諮詢社區：" + mCommunityName + "，請盡快與我聯絡。來自手機591");
            if (mContext != null) {
                mContext.startActivity(smsintent);
            }
        }
    }

    /**
     * Non-static so its constructor can register the enclosing adapter as the icons' listener.
     */
    public class ViewHolder {
        private TextView tv_name, tv_address, tv_company;
        private ImageView img_icon, img_tel, img_email;

        public ViewHolder(View view) {

            tv_name = (TextView) view.findViewById(R.id.item_community_mediation_name);
            tv_address = (TextView) view.findViewById(R.id.item_community_mediation_address);
            tv_company = (TextView) view.findViewById(R.id.item_community_mediation_company);
            img_email = (ImageView) view.findViewById(R.id.item_community_mediation_email);
            img_tel = (ImageView) view.findViewById(R.id.item_community_mediation_tel);
            img_icon = (ImageView) view.findViewById(R.id.item_community_mediation_icon);
            // Listeners are attached once per holder; the position they act on comes from the tag
            // set at bind time.
            img_tel.setOnClickListener(CommunityMediationAdapter.this);
            img_email.setOnClickListener(CommunityMediationAdapter.this);
            // Passes 16.66% of ScreenSize.width and 11.7% of ScreenSize.height, e.g. about 180 and
            // 225 on a 1080 by 1920 screen.
            ScreenAdapter.setRelativeLayoutSize(img_icon, ScreenSize.width * 0.1666F, ScreenSize.height * 0.117F);
        }



    }
}
