/*
 * Binds question-and-answer review rows into a list, reusing each row's views through a holder
 * stored on the row. Whether the edit and delete buttons appear depends on two things: the
 * app-wide login state, and whether the logged-in user's id matches the owner id given to
 * setOwnerId. Until setOwnerId is called, ownerId is null and no row counts as owned. On owned
 * rows, clicks on the question, the answer and both buttons are sent with the row position to the
 * listener given to setICallBackListener. mapperItems builds Review items from string maps.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.entity.Review;
import com.lanvavio.android.house591.interfaces.ICallBackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HouseReviewAdapter extends BaseBaseAdapter<Review>{
    
    protected LayoutInflater inflater;
    /**
     * Every click from an owner-only view goes to this listener, together with the row position.
     */
    private ICallBackListener callback;
    /**
     * Compared by string equality with the logged-in user's id, so "7" and "07" do not match.
     */
    private String ownerId;
    
    public HouseReviewAdapter(Context context) {
        super(context);
        this.inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        final Review item = mList.get(position);
        
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_house_review, null);
            viewHolder = new ViewHolder();
            
            viewHolder.userId = (TextView) convertView.findViewById(R.id.user_id);
            viewHolder.posttime = (TextView) convertView.findViewById(R.id.posttime);
            viewHolder.question = (TextView) convertView.findViewById(R.id.question);
            viewHolder.answer = (TextView) convertView.findViewById(R.id.answer);
            viewHolder.reviewMdyBtn = (ImageButton) convertView.findViewById(R.id.review_mdy_btn);
            viewHolder.reviewDelBtn = (ImageButton) convertView.findViewById(R.id.review_del_btn);
            // Storing the holder on the row lets a recycled convertView skip the six findViewById
            // lookups in the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // The id is shown with a prefix; for example, user id 123 reads "NO.123".
        viewHolder.userId.setText("NO." + item.getUserId());
        viewHolder.posttime.setText(item.getPosttime());
        viewHolder.question.setText(item.getQuestion());
        String answer = item.getAnswer();
        // A null or empty answer shows the fixed placeholder text instead of an empty line.
        answer = (answer == null || answer.equals("")) ? "暫未回覆" : answer;
        viewHolder.answer.setText(answer);
        
        //判斷是否顯示刪除及回覆按鈕以及是否打開點擊事件（使用者已登入會員且為屋主）
        boolean is_show = false;
        boolean is_login = BaseApplication.getInstance().isHouseUserLogin();
        String user_id = BaseApplication.getInstance().getHouseUserInfo().getUserId();
        // All five checks must pass: logged in, id not null, id not empty, numeric value above
        // zero, and equal to ownerId. For example, an id of "0" fails at the parseInt test even
        // when ownerId is also "0".
        if (is_login && user_id != null && !user_id.equals("") && Integer.parseInt(user_id) > 0 && user_id.equals(ownerId)) {
            is_show = true;
        }
        
        // Listeners and visibility are set for the owner and cleared otherwise, so a recycled row
        // never keeps the buttons or their listeners for a non-owner.
        if (is_show) {
            // Each view gets its own listener that carries this row's position. The callback
            // receives the clicked View, so it can tell which of the four views was tapped.
            viewHolder.question.setOnClickListener(new ItemClickListener(position));
            viewHolder.answer.setOnClickListener(new ItemClickListener(position));
            viewHolder.reviewDelBtn.setOnClickListener(new ItemClickListener(position));
            viewHolder.reviewMdyBtn.setOnClickListener(new ItemClickListener(position));
            viewHolder.reviewDelBtn.setVisibility(View.VISIBLE);
            viewHolder.reviewMdyBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.question.setOnClickListener(null);
            viewHolder.answer.setOnClickListener(null);
            viewHolder.reviewDelBtn.setOnClickListener(null);
            viewHolder.reviewMdyBtn.setOnClickListener(null);
            viewHolder.reviewDelBtn.setVisibility(View.GONE);
            viewHolder.reviewMdyBtn.setVisibility(View.GONE);
        }
        // The bound Review is stored on the question view, so code holding that view can read the
        // item back without the position.
        viewHolder.question.setTag(item);
        
        return convertView;
    }
    
    /**
     * Caches the six child views of one inflated row; getView creates one per new row and reads it
     * back from the row's tag afterwards.
     */
    private static class ViewHolder {
        public TextView userId;
        public TextView posttime;
        public TextView question;
        public TextView answer;
        public ImageButton reviewMdyBtn;
        public ImageButton reviewDelBtn;
    }
    
    /**
     * 資料是mapList，如果是json資料請先轉型再使用
     * 
     * @param maplist
     * @return itemList
     */
    public List<Review> mapperItems(List<HashMap<String, String>> maplist) {
        // Returns an empty list, never null, when the input is null or empty. The result keeps the
        // input order.
        List<Review> itemList = new ArrayList<Review>();
        
        if (maplist != null && maplist.size() > 0) {
            for (int i = 0; i < maplist.size(); i++) {
                HashMap<String, String> preItem = maplist.get(i);
                Review item = new Review();
                // 資料對應
                item.setUserId(preItem.get("user_id"));
                item.setQuestion(preItem.get("question"));
                item.setQuestionId(preItem.get("question_id"));
                item.setAnswer(preItem.get("answer"));
                item.setPosttime(preItem.get("posttime"));
                
                itemList.add(item);
            }
        }
        return itemList;
    }
    
    /**
     * Inner, non-static class, so the callback field is read when the click happens; whichever
     * listener was set most recently receives it.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;
        
        public ItemClickListener(int position) {
            this.position = position;
        }
        
        @Override
        public void onClick(View view) {
            callback.callBackAction(view, position);
        }
    }
    
    public void setICallBackListener(ICallBackListener callback) {
        this.callback = callback;
    }
    
    /**
     * Takes effect only for rows bound after this call; rows already on screen keep their buttons
     * until getView runs for them again.
     */
    public void setOwnerId(String owner_id) {
        this.ownerId = owner_id;
    }
    
}
