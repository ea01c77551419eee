/*
 * Defines a persisted, counted chat message content that carries a property listing as eight
 * strings: title, address, price, icon, share text and link, plus the is_refresh and state flags.
 * It converts in two ways: encode and the byte-array constructor turn it to and from UTF-8 JSON,
 * while writeToParcel and the Parcel constructor, reached through CREATOR, pass it between Android
 * components. Only the two flags can change after construction.
 */
package io.rong.app.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "house:message", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED) //ISPERSISTED 保存消息到本地数据库，ISCOUNTED 消息保存到本地数据库且未读数增加
public class HouseMessage extends MessageContent {

    private String title;
    private String address;
    private String price;
    private String icon;
    private String shareContent;
    private String linkUrl;
    /**
     * Both flags start as "0" from the field constructor; a message built from bytes keeps
     * whatever the JSON holds, or null when the key is missing.
     */
    private String is_refresh;
    private String state;

    public HouseMessage(String title,String address,String price,String icon,String shareContent,String linkUrl){
        this.title = title;
        this.address = address;
        this.price = price;
        this.icon =icon;
        this.shareContent  = shareContent;
        this.linkUrl = linkUrl;
        is_refresh="0";
        state="0";
    }

    /**
     * Fields are positional in the parcel, so this read order must match the write order in
     * writeToParcel exactly; swapping two lines would put, say, the price into address.
     */
    public HouseMessage(Parcel in){
        title = ParcelUtils.readFromParcel(in);
        address  = ParcelUtils.readFromParcel(in);
        price  = ParcelUtils.readFromParcel(in);
        icon = ParcelUtils.readFromParcel(in);
        shareContent = ParcelUtils.readFromParcel(in);
        linkUrl = ParcelUtils.readFromParcel(in);
        is_refresh = ParcelUtils.readFromParcel(in);
        state = ParcelUtils.readFromParcel(in);
    }

    /**
     * Each field is set only when its key is present, so a missing key leaves it null, not "0".
     * Invalid JSON makes the JSONObject constructor throw before any field is set, leaving all
     * eight null.
     */
    public HouseMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("title"))
                title  = jsonObject.optString("title");
            if(jsonObject.has("address"))
                address = jsonObject.optString("address");
            if(jsonObject.has("price"))
                price = jsonObject.optString("price");
            if(jsonObject.has("icon"))
                icon = jsonObject.optString("icon");
            if(jsonObject.has("shareContent"))
                shareContent = jsonObject.optString("shareContent");
            if(jsonObject.has("linkUrl"))
                linkUrl = jsonObject.optString("linkUrl");
            if(jsonObject.has("is_refresh"))
                is_refresh = jsonObject.optString("is_refresh");
            if(jsonObject.has("state"))
                state = jsonObject.optString("state");
        } catch (JSONException e) {
        }
    }

    /**
     * With org.json, putting a null value removes the key, so null fields are left out of the
     * output and decode back to null.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", title);
            jsonObj.put("address", address);
            jsonObj.put("price", price);
            jsonObj.put("icon", icon);
            jsonObj.put("shareContent", shareContent);
            jsonObj.put("linkUrl", linkUrl);
            jsonObj.put("is_refresh", is_refresh);
            jsonObj.put("state", state);
        } catch (Exception e) {
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 is unsupported, in which case the caller gets null instead of
        // bytes.
        return null;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest,title);
        ParcelUtils.writeToParcel(dest,address);
        ParcelUtils.writeToParcel(dest, price);
        ParcelUtils.writeToParcel(dest, icon);
        ParcelUtils.writeToParcel(dest, shareContent);
        ParcelUtils.writeToParcel(dest, linkUrl);
        ParcelUtils.writeToParcel(dest, is_refresh);
        ParcelUtils.writeToParcel(dest, state);

    }

    /**
     * Parcelable needs this static field to rebuild single messages and typed arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<HouseMessage> CREATOR = new Parcelable.Creator<HouseMessage>() {

        @Override
        public HouseMessage createFromParcel(Parcel source) {
            return new HouseMessage(source);
        }

        @Override
        public HouseMessage[] newArray(int size) {
            return new HouseMessage[size];
        }
    };

    public String getTitle(){
        return title;
    }
    public String getAddress(){
        return  address;
    }
    public String getPrice(){
        return price;
    }
    public String getIcon(){
        return icon;
    }
    public String getShareContent(){
        return shareContent;
    }
    public String getLinkUrl(){
        return linkUrl;
    }
    public String getIs_refresh(){
        return is_refresh;
    }
    public String getState(){
        return state;
    }
    public void setIs_refresh(String is_refresh){
        this.is_refresh=is_refresh;
    }
    public void setState(String state){
        this.state=state;
    }
}
