/*
 * Draws each entry of the owning activity's data.pvos as a row, reading that list directly instead
 * of a copy, so the activity must notify after every change. Row title and button text follow
 * data.switchType, and button and picture clicks call back into the activity. Each picture comes
 * through Universal Image Loader from the download-picture interface, with the product code,
 * encoded product id and logged-in user id as query parameters.
 */
package com.example.dadawork.modules.find;

import android.annotation.SuppressLint;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.ImageLoadingListenerImpl;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.vellevan.platform.vo.FindProductByPicVO;
import com.vellevan.platform.vo.InterfaceVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FindProductAdapter extends BaseAdapter {

    /**
     * Typed as the activity, not a plain Context, so rows can read its data and call its switch
     * methods.
     */
    private FindProductActivity context;

    public static int setWidth;
    public static int setHeght;

    private ImageLoadingListenerImpl imageLoadingListenerImpl;

    private DisplayImageOptions options;

    public FindProductAdapter(FindProductActivity context) {
        this.context = context;

        // The same drawable is shown while loading, for an empty URI and on failure; images are
        // cached in memory and on disk.
        imageLoadingListenerImpl = new ImageLoadingListenerImpl(180, 180);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_vxt)
                .showImageForEmptyUri(R.drawable.icon_vxt)
                .showImageOnFail(R.drawable.icon_vxt).imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisc(true).build();
    }

    /**
     * 自定义刷新方法
     */
    public void shuaxinData() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts data.pvos directly, so the count changes as soon as a handler adds or removes a
        // row.
        return context.data.pvos.size();
    }

    @Override
    public FindProductByPicVO getItem(int position) {
        return context.data.pvos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the activity's click listener works from position.
        return 0;
    }

    /**
     * 写content布局控件
     */
    static class ViewHolder {
        TextView txtTitle;
        TextView txtContent;
        ImageView imgPic;
        TextView txtTime;
        Button btnFunction;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up once when a row is inflated and kept in a ViewHolder stored as the
        // view's tag, so recycled rows skip findViewById.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_find_chanpin, parent, false);
            holder = new ViewHolder();

            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
            holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtRiQi);
            holder.btnFunction = (Button) convertView.findViewById(R.id.btnFunction);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Read again on each bind, because a recycled view may have shown a different product
        // before.
        final FindProductByPicVO pvo = context.data.pvos.get(position);
        // Type 0 shows the quote count with a delete button; types 1 and 3 show the uploader with
        // an offer button; type 2 shows the uploader with a withdraw label.
        if (context.data.switchType == 0) {
            holder.txtTitle.setText(Html.fromHtml("已有<font color='#ff0000'>" + pvo.getQuotedCount() + "</font>位商家报价了"));
            holder.btnFunction.setText("删除需求");
        } else if (context.data.switchType == 1
                || context.data.switchType == 3) {
            holder.txtTitle.setText(Html.fromHtml("用户：<font color='#ff0000'>" + pvo.getUploadUserName() + "</font>"));
            holder.btnFunction.setText("这货我有");
        } else if (context.data.switchType == 2) {
            holder.btnFunction.setText("撤销报价");
            holder.txtTitle.setText(Html.fromHtml("用户：<font color='#ff0000'>" + pvo.getUploadUserName() + "</font>"));
        }

        //功能
        holder.btnFunction.setOnClickListener(new View.OnClickListener() {
            // The listener is set again on every bind so a recycled button acts on the current
            // pvo. Only types 0, 1 and 3 lead to an action.
            public void onClick(View v) {
                if (context.data.switchType == 0) {
                    context.switchProductDelete(pvo);
                } else if (context.data.switchType == 1
                        || context.data.switchType == 3) {
                    context.switchPostPrice(pvo);
                }
            }
        });
        //点击图片查看产品详情
        holder.imgPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.switchProductInfo(pvo);
            }
        });


        String pid = null;
        String userid = null;

        try {
            // The product id and the logged-in user id go into the image URL as Base64 of their
            // UTF-8 bytes, without line breaks, so they stay on one query line, URL-encoded.
            pid = URLEncoder.encode(Base64.encodeToString(pvo.getId().getBytes("utf-8"), Base64.NO_WRAP), "UTF-8");
            // Needs a logged-in user in CacheUtile, because its id is read on every row bind.
            userid = URLEncoder.encode(Base64.encodeToString(CacheUtile.getLoginVO(context).getUser().getId().getBytes("utf-8"), Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The picture URL's base comes from the configured download-picture interface.
        InterfaceVO inter = Interfaces.get(InterfaceEnum.DOWNLOAD_PIC.toString(), context);

        // The interface's protocol decides whether the https form of its URL is built.
        String urlStr = Interfaces.getInterfaceUrl("https".equals(inter.getProtocol()), inter.getUrl());
        urlStr += "?code=" + pvo.getCode() + "&name=small&watermark_flag=false&pid=" + pid + "&type=2&uid=" + userid;


        // The stored options and the shared 180 by 180 listener are reused for every row.
        ImageLoader.getInstance().displayImage(urlStr, holder.imgPic, options, imageLoadingListenerImpl);
        holder.txtContent.setText(pvo.getDescription());

        //时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The upload date is shown in the pattern year-month-day hours:minutes:seconds with the
        // China locale.
        String timeStr = formatter.format(pvo.getUploaddate());

        holder.txtTime.setText(timeStr);
        return convertView;
    }
}
