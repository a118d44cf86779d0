/*
 * Shows a list of News items as rows in two layouts, one with a network image and one with a text
 * summary. Building the adapter saves the whole list to the local database under the "douban" tag
 * before any row is drawn. For each row, getView asks getItemViewType whether the item's image URL
 * names a .jpg or .png file. It then inflates or reuses the matching layout and keeps the row's
 * child views in a holder stored as the view's tag. Text rows show a summary made by removing HTML
 * tags with StringFilterEng, then punctuation with StringFilter, then cutting the result to a
 * length tier and adding ".....".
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

public class DouBanListViewAdapter extends ArrayAdapter<News> {

    /**
     * 列表项类型 ：图片 0   文本    1
     */
    final public static int VALUE_IMAGE = 0 ;
    /**
     * Both codes must lie in 0 to getViewTypeCount() - 1, because the list uses them to index its
     * pools of recycled views; a new row type needs a new code and a larger count.
     */
    final public static int VALUE_TEXT = 1;
    /**
     * Built once from the constructor's context and reused for every row that has to be inflated.
     */
    private LayoutInflater inflater;
    /**
     * In the code shown it is used only in the constructor, to store the incoming items.
     */
    private DBManager dbm;
    List<News> list;
    public DouBanListViewAdapter(Context context, List<News> list) {
        // Resource id 0 is passed because getView inflates its own layouts and never uses the
        // adapter's default one.
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
        dbm = new DBManager(context);
        // Each construction writes the full list under "douban", so creating the adapter twice
        // with the same items calls addNews twice; what happens to repeated items is up to
        // addNews.
        dbm.addNews(list,"douban");
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent_news) {

        News info = getItem(position);
        // The type is worked out before the null check because it picks both the layout to inflate
        // and the holder class that the tag is cast to.
        int type = getItemViewType(position);
        // A null convertView means no recycled row is free, so a layout is inflated and its
        // children are looked up once; otherwise the cached holder is read back from the tag.
        if (convertView == null) {

            switch (type){
                case VALUE_IMAGE:

                    final ViewHolderImage holderImage = new ViewHolderImage();
                    convertView = inflater.inflate(R.layout.douban_image_layout, null);
                    holderImage.FirstImage = (NetworkImageView)convertView.findViewById(R.id.FirstImage);
                    holderImage.ImageTitle = (TextView)convertView.findViewById(R.id.ImageTitle);
                    holderImage.ImageSubDate = (TextView) convertView.findViewById(R.id.ImageSubDate);

                    // Data is bound in this branch too, so a newly inflated row is filled the same
                    // way as a recycled one.
                    holderImage.ImageTitle.setText(info.getTitle());
                    String url_image = info.getImage();
                    // The URL is set on every bind, so a recycled row switches to the new item's
                    // picture rather than keeping the old one.
                    holderImage.FirstImage.setImageUrl(url_image, Netroid.mImageLoader);
                    // (2) 设置订阅日期
                    holderImage.ImageSubDate.setText(info.getSubdate());
                    // The recycle branch reads this tag back; without it the cast there would get
                    // null.
                    convertView.setTag(holderImage);
                    break;

                case VALUE_TEXT:
                    final ViewHolderText holderText = new ViewHolderText();
                    convertView = inflater.inflate(R.layout.douban_text_layout, null);
                    // 设置标题
                    holderText.TextTitle = (TextView) convertView.findViewById(R.id.TextTitle);
                    // 设置摘要
                    holderText.TextSub = (TextView) convertView.findViewById(R.id.TextSub);
                    // 设置订阅日期
                    holderText.TextSubDate = (TextView) convertView.findViewById(R.id.TextSubDate);
                    // (1) 设置标题
                    holderText.TextTitle.setText(info.getTitle());
                /*(3) 截取摘要：去掉html标签和标点符号后，按长度截取前若干个字符*/
                    String text_description;
                    // 描述含京东云提示时，跳过前117个字符
                    if (info.getDescription().contains("由于京东云")){
                        text_description = info.getDescription().substring(117, info.getDescription().length());
                    }else {
                        text_description = info.getDescription();
                    }
                    // Tags are removed before punctuation because StringFilter deletes '<' and
                    // '>', which would leave tag names such as "p" or "br" in the text. The length
                    // is measured after both filters, so the tiers refer to the visible
                    // characters.
                    int text_length = StringFilter(StringFilterEng(text_description)).length();
                    // For example, 37 filtered characters fall into the 30–40 tier and the first
                    // 30 are shown, 55 show the first 50, and 8 show all 8. Every branch appends
                    // "....." even when nothing was cut. Spaces are removed after cutting, so 30
                    // characters that contain 4 spaces display as 26.
                    if (text_length > 50){

                        // The filters run again on the same input; they give the same string each
                        // time, so cutting at 50 stays inside the measured length.
                        holderText.TextSub.setText(StringFilter(StringFilterEng(text_description)).substring(0, 50).trim().replace(" ","") + ".....");
                    }
                    else if(text_length > 40 && text_length <= 50){
                        holderText.TextSub.setText(StringFilter(StringFilterEng(text_description)).substring(0, 40).trim().replace(" ","") + ".....");
                    }
                    else if(text_length > 30 && text_length <= 40){
                        holderText.TextSub.setText(StringFilter(StringFilterEng(text_description)).substring(0, 30).trim().replace(" ","")+ ".....");
                    }
                    else if(text_length > 20 && text_length <= 30){
                        holderText.TextSub.setText(StringFilter(StringFilterEng(text_description)).substring(0, 20).trim().replace(" ","")+ ".....");
                    }
                    else if(text_length > 10 && text_length <= 20){
                        holderText.TextSub.setText(StringFilter(StringFilterEng(text_description)).substring(0, 10).trim().replace(" ","")+ ".....");
                    }
                    else {
                        holderText.TextSub.setText(StringFilter(StringFilterEng(text_description)).trim().replace(" ","")+ ".....");
                    }
                    // (2) 设置订阅日期
                    holderText.TextSubDate.setText(info.getSubdate());
                    // The holder goes into the tag so that a later call with this view as
                    // convertView can skip findViewById.
                    convertView.setTag(holderText);

                    break;

                default:
                    break;
            }


        } else {
            // The logged value is always false here, because this branch runs only when
            // convertView is non-null.
            Log.d("baseAdapter", "Adapter_:" + (convertView == null));
                switch (type){
                    case VALUE_IMAGE:
                        // The cast depends on the list passing back only views whose type matches
                        // getItemViewType for this position, so an image row is never handed over
                        // for a text item.
                        final ViewHolderImage holderImage = (ViewHolderImage) convertView.getTag();

                        holderImage.ImageTitle.setText(info.getTitle());
                        String url_image = info.getImage();
                        holderImage.FirstImage.setImageUrl(url_image, Netroid.mImageLoader);

                        // (2) 设置订阅日期
                        holderImage.ImageSubDate.setText(info.getSubdate());
                        break;
                    case VALUE_TEXT:
                        final ViewHolderText holderText = (ViewHolderText) convertView.getTag();

                        holderText.TextTitle.setText(info.getTitle());

                /*(3) 截取摘要：去掉html标签和标点符号后，按长度截取前若干个字符*/
                        String text_description;
                        // 描述含京东云提示时，跳过前117个字符
                        if (info.getDescription().contains("由于京东云")){
                            text_description = info.getDescription().substring(117, info.getDescription().length());
                        }else {
                            text_description = info.getDescription();
                        }
                        // Recycled text rows rebuild the summary with the same marker check,
                        // filters and tiers as new rows, so any change to the cutting must be made
                        // in both branches.
                        int text_length = StringFilter(StringFilterEng(text_description)).length();
                        if (text_length > 50){

                            holderText.TextSub.setText(StringFilter(StringFilterEng(text_description)).substring(0, 50).trim().replace(" ","") + ".....");
                        }
                        else if(text_length > 40 && text_length <= 50){
                            holderText.TextSub.setText(StringFilter(StringFilterEng(text_description)).substring(0, 40).trim().replace(" ","") + ".....");
                        }
                        else if(text_length > 30 && text_length <= 40){
                            holderText.TextSub.setText(StringFilter(StringFilterEng(text_description)).substring(0, 30).trim().replace(" ","")+ ".....");
                        }
                        else if(text_length > 20 && text_length <= 30){
                            holderText.TextSub.setText(StringFilter(StringFilterEng(text_description)).substring(0, 20).trim().replace(" ","")+ ".....");
                        }
                        else if(text_length > 10 && text_length <= 20){
                            holderText.TextSub.setText(StringFilter(StringFilterEng(text_description)).substring(0, 10).trim().replace(" ","")+ ".....");
                        }
                        else {
                            holderText.TextSub.setText(StringFilter(StringFilterEng(text_description)).trim().replace(" ","")+ ".....");
                        }
                        // (2) 设置订阅日期
                        holderText.TextSubDate.setText(info.getSubdate());
                        break;

                    default:
                        break;
                }

        }

        // getItemViewType returns only 0 or 1, so the default branches are never reached and a
        // filled row is returned.
        return convertView;
    }

    /**
     * This is a substring test, not a check of the file ending: "a.jpg?w=1" counts as an image,
     * while a null URL, "a.JPG", ".jpeg" or ".webp" all give a text row because the match is
     * case-sensitive.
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
        // This must equal the number of distinct codes that getItemViewType can return.
        return 2;
    }

    /**
     * 过滤掉标点及特殊符号
     */
    public String StringFilter(String str) throws PatternSyntaxException {
        //清除掉所有特殊字符
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        // The pattern is compiled again on every call, and getView calls this twice for each text
        // row.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Each matched character is removed on its own; characters outside the class, such as
        // hyphen, underscore and the ASCII double quote, stay. For example, "Hi, there!" becomes
        // "Hi there".
        return m.replaceAll("").trim();
    }


    //删除html标签
    public String StringFilterEng(String str) throws PatternSyntaxException {
        // Removes everything from each '<' up to the next '>', so "<p>Hi</p>" becomes "Hi". A '<'
        // with no later '>' is left in place, and StringFilter then deletes it.
        String regEx = "<[^>]*>";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * The three views of an image row are looked up once at inflation and reused on every bind.
     */
    final static class ViewHolderImage {
        TextView ImageTitle;
        NetworkImageView FirstImage;
        TextView ImageSubDate;

    }

    /**
     * Views of a text row, kept so that recycled rows can be rebound without findViewById.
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
