/*
 * Shows a list of News items as rows in either an image layout or a text layout. The constructor
 * stores the whole list in the local database under the "hahaha" tag. getView uses
 * getItemViewType, which checks the image URL for ".jpg" or ".png", to choose which layout to
 * inflate or which tagged holder to reuse. For text rows it strips HTML tags with StringFilterEng,
 * then punctuation with StringFilter, and cuts the result to a length tier with "....." appended.
 */
package com.tf.mixReader.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.duowan.mobile.netroid.image.NetworkImageView;
import com.tf.mixReader.DBUtil.DBManager;
import com.tf.mixReader.R;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.News;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class HahahaListViewAdapter extends ArrayAdapter<News> {

    /**
     * 列表项类型 ：图片 0   文本    1
     */
    final public static int VALUE_IMAGE = 0 ;
    /**
     * Codes must stay within 0 to getViewTypeCount() - 1, since the list uses them as indexes into
     * its recycled-view pools.
     */
    final public static int VALUE_TEXT = 1;
    /**
     * Shared by every row inflation; it is created from the constructor's context.
     */
    private LayoutInflater inflater;
    /**
     * Only the constructor uses it in the code shown.
     */
    private DBManager dbm;
    List<News> list;
    public HahahaListViewAdapter(Context context, List<News> list) {
        // Resource 0 is given because getView always inflates its own row layouts.
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
        dbm = new DBManager(context);
        // Every construction stores the full list under "hahaha", so repeated adapters pass the
        // same items to addNews again.
        dbm.addNews(list,"hahaha");
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent_news) {

        News info = getItem(position);
        // The type decides both the layout and the holder class, so it is needed before the
        // recycled-view check.
        int type = getItemViewType(position);


        // Without a recycled view, the layout is inflated and its children are cached in a new
        // holder; with one, the holder comes from the tag and only the data is rebound.
        if (convertView == null) {

            switch (type){
                case VALUE_IMAGE:

                    final ViewHolderImage holderImage = new ViewHolderImage();
                    convertView = inflater.inflate(R.layout.hahaha_image_layout, null);
                    holderImage.FirstImage = (NetworkImageView)convertView.findViewById(R.id.FirstImage);
                    holderImage.ImageTitle = (TextView)convertView.findViewById(R.id.ImageTitle);
                    holderImage.ImageSubDate = (TextView) convertView.findViewById(R.id.ImageSubDate);

                    holderImage.ImageTitle.setText(info.getTitle());
                    // The image is passed straight from the item here, whereas the text branch
                    // below runs the description through both filters.
                    holderImage.FirstImage.setImageUrl(info.getImage(), Netroid.mImageLoader);

                    // (2) 设置订阅日期
                    holderImage.ImageSubDate.setText(info.getSubdate());
                    // The tag is the only link between the row and its holder; the recycle branch
                    // depends on it.
                    convertView.setTag(holderImage);
                    break;

                case VALUE_TEXT:
                    final ViewHolderText holderText = new ViewHolderText();
                    convertView = inflater.inflate(R.layout.hahaha_text_layout, null);
                    // 设置标题
                    holderText.TextTitle = (TextView) convertView.findViewById(R.id.TextTitle);
                    // 设置摘要
                    holderText.TextSub = (TextView) convertView.findViewById(R.id.TextSub);
                    // 设置订阅日期
                    holderText.TextSubDate = (TextView) convertView.findViewById(R.id.TextSubDate);
                    // (1) 设置标题
                    holderText.TextTitle.setText(info.getTitle());
                /*(3) 截取摘要：去掉html标签和标点符号后，按长度截取前若干个字符*/

                    int text_length = StringFilter(StringFilterEng(info.getDescription())).length();

                    // The tier is chosen from the filtered length. For example, 45 characters take
                    // the 40–50 branch and show the first 40, 12 characters show the first 10, and
                    // 10 or fewer show everything. "....." is added in every case.
                    if (text_length > 50){

                        // After cutting, leading and trailing blanks are trimmed and all spaces
                        // removed, so the visible summary can be shorter than the tier; 50
                        // characters that contain 5 spaces show 45.
                        holderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 50).trim().replace(" ","") + ".....");
                    }
                    else if(text_length > 40 && text_length <= 50){
                        holderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 40).trim().replace(" ","") + ".....");
                    }
                    else if(text_length > 30 && text_length <= 40){
                        holderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 30).trim().replace(" ","")+ ".....");
                    }
                    else if(text_length > 20 && text_length <= 30){
                        holderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 20).trim().replace(" ","")+ ".....");
                    }
                    else if(text_length > 10 && text_length <= 20){
                        holderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 10).trim().replace(" ","")+ ".....");
                    }
                    else {
                        holderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).trim().replace(" ","")+ ".....");
                    }
                    // (2) 设置订阅日期
                    holderText.TextSubDate.setText(info.getSubdate());
                    // A recycled view passed back later as convertView is rebound through this
                    // holder.
                    convertView.setTag(holderText);

                    break;

                default:
                    break;
            }


        } else {
            // convertView is non-null in this branch, so the logged value is always false.
            Log.d("baseAdapter", "Adapter_:" + (convertView == null));
            switch (type){
                case VALUE_IMAGE:
                    // The cast depends on the list returning only views created for the same type
                    // at this position.
                    final ViewHolderImage holderImage = (ViewHolderImage) convertView.getTag();

                    holderImage.ImageTitle.setText(info.getTitle());
                    holderImage.FirstImage.setImageUrl(info.getImage(), Netroid.mImageLoader);

                    // (2) 设置订阅日期
                    holderImage.ImageSubDate.setText(info.getSubdate());
                    break;
                case VALUE_TEXT:
                    final ViewHolderText holderText = (ViewHolderText) convertView.getTag();

                    holderText.TextTitle.setText(info.getTitle());

                /*(3) 截取摘要：去掉html标签和标点符号后，按长度截取前若干个字符*/

                    int text_length = StringFilter(StringFilterEng(info.getDescription())).length();

                    if (text_length > 50){

                        holderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 50).trim().replace(" ","") + ".....");
                    }
                    else if(text_length > 40 && text_length <= 50){
                        holderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 40).trim().replace(" ","") + ".....");
                    }
                    else if(text_length > 30 && text_length <= 40){
                        holderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 30).trim().replace(" ","")+ ".....");
                    }
                    else if(text_length > 20 && text_length <= 30){
                        holderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 20).trim().replace(" ","")+ ".....");
                    }
                    else if(text_length > 10 && text_length <= 20){
                        holderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 10).trim().replace(" ","")+ ".....");
                    }
                    else {
                        holderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).trim().replace(" ","")+ ".....");
                    }
                    // (2) 设置订阅日期
                    holderText.TextSubDate.setText(info.getSubdate());
                    break;

                default:
                    break;
            }

        }

        // Since only 0 or 1 are ever returned as types, the default branches never run and the row
        // returned is always bound.
        return convertView;
    }

    /**
     * "x.png?size=1" is an image row because the test is a case-sensitive substring match;
     * "x.PNG", ".gif" or a null URL produce a text row.
     */
    public int getItemViewType(int position) {
        int type;
        News info = getItem(position);
        if (info.getImage() != null){
            if (info.getImage().contains(".jpg") || info.getImage().contains(".png")){

                type = VALUE_IMAGE;
            }else {
                type = VALUE_TEXT;
            }
        }else {
            type = VALUE_TEXT;
        }


        return type;
    }

    public int getViewTypeCount() {
        // This must match the number of codes that getItemViewType can return.
        return 2;
    }

    /**
     * 过滤掉标点及特殊符号
     */
    public String StringFilter(String str) throws PatternSyntaxException {
        //清除掉所有特殊字符
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        // The pattern is compiled again on each call; text rows call this twice per bind.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // It removes single ASCII and full-width punctuation characters; for example, "好，的！"
        // becomes "好的", while hyphens and underscores are kept.
        return m.replaceAll("").trim();
    }


    //删除html标签
    public String StringFilterEng(String str) throws PatternSyntaxException {
        // Everything from a '<' to the next '>' is dropped, so "a<br/>b" becomes "ab"; an unclosed
        // '<' survives and is later removed by StringFilter.
        String regEx = "<[^>]*>";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Image row views, looked up once at inflation and reused on each rebind.
     */
    final static class ViewHolderImage {
        TextView ImageTitle;
        NetworkImageView FirstImage;
        TextView ImageSubDate;

    }

    /**
     * Text row views, filled by both branches of getView.
     */
    final static class ViewHolderText{
        // 摘要
        TextView TextSub;
        // 订阅日期
        TextView TextSubDate;
        // 新闻标题
        TextView TextTitle;
    }

    final static class ViewHolderImageText {
        TextView tvTitle;
        TextView lastName;
        TextView tvLetter;
        View catalog_line;

    }
}
