/*
 * Builds each row of a scrolling list from configuration items: every item carries a numeric type
 * and a JSON string, and the type decides which bean class the JSON is parsed into and which view
 * shows it. convert clears the row's container and asks getFillView for the view, which most types
 * create once and store on the item itself, so later binds reuse it instead of building it again.
 * Many views are loaded by fully qualified class name through reflection, so a type whose class is
 * absent from the build just yields an empty row. On a rebind of a cached reflective view, a
 * no-argument method named "setOthers" is called reflectively. hasType reads the adapter's whole
 * data list, so one row's setup can depend on which other types are present.
 */
package com.yl.frame.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.base.mclibrary.bean.CardAssemblyBean;
import com.base.mclibrary.utils.function.JsonPraise;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.frame.R;
import com.yl.frame.bean.assembly.AdAssemblyBean;
import com.yl.frame.bean.assembly.BannerAssemblyBean;
import com.yl.frame.bean.assembly.HxListAssemblyBean;
import com.yl.frame.bean.assembly.ImageAssemblyBean;
import com.yl.frame.bean.assembly.LineAssemblyBean;
import com.yl.frame.bean.assembly.MovieAssemblyBean;
import com.yl.frame.bean.assembly.NormalListAssemblyBean;
import com.yl.frame.bean.assembly.SpaceAssemblyBean;
import com.yl.frame.bean.assembly.TextAssemblyBean;
import com.yl.frame.bean.assembly.YXListAssemblyBean;
import com.yl.frame.view.HeadAssemblyView;
import com.yl.frame.view.assembly.AdView;
import com.yl.frame.view.assembly.BannerView;
import com.yl.frame.view.assembly.CustomizeImageView;
import com.yl.frame.view.assembly.HXListView;
import com.yl.frame.view.assembly.MovieView;
import com.yl.frame.view.assembly.NormalListView1;
import com.yl.frame.view.assembly.RequListView;
import com.yl.frame.view.assembly.SpaceView;
import com.yl.frame.view.assembly.SplitLineView;
import com.yl.frame.view.assembly.TextViewLinkView;
import com.yl.frame.view.assembly.YXListView;
import com.yl.vlibrary.ad.bean.BaseAssemblyBean;
import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
import com.yl.vlibrary.ad.bean.moduleassembly.CustomBookShelfAssemblyBean;
import com.yl.vlibrary.app.IAssemblyView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

/**
 * Views are cached in each BaseAssemblyBean's view field, not in the view holder, so a view
 * outlives holder recycling and can move from one holder's container to another's as rows scroll.
 * Every row inflates the same recy_template layout, and the per-type content goes into its ll_view
 * container.
 */
public class TemplateAdapter extends BaseQuickAdapter<BaseAssemblyBean, BaseViewHolder> {
    /**
     * A per-adapter tag passed only to ad views along with their position. nextInt(1000) yields 0
     * to 999, so the tag is a string such as "0" or "742" and is fixed for the life of the
     * adapter.
     */
    private String adapterTag;

    /**
     * The tag is drawn once here, so each ad view this adapter creates receives the same tag
     * value.
     */
    public TemplateAdapter(List<BaseAssemblyBean> data) {
        super(R.layout.recy_template, data);
        adapterTag = new Random().nextInt(1000) + "";
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseAssemblyBean item) {
        // The container that holds exactly one content view per bind. It is a LinearLayout, which
        // the detach step in convert also relies on.
        LinearLayout view = helper.getView(R.id.ll_view);
        // A recycled holder still contains the view of whatever item it showed before, so the
        // container is emptied first. Without this, rows would stack old and new content.
        view.removeAllViews();
        // The position is read at bind time and is used only when an ad view is first created.
        // Later binds of the same item at another position do not change what the ad view
        // received.
        View fillView = getFillView(item, helper.getAdapterPosition());
        // A cached view may still sit in the container of a holder that showed this item earlier.
        // Android rejects adding a view that already has a parent, so the view is detached from
        // that old parent first. The cast expects the old parent to be a LinearLayout, as ll_view
        // is.
        if (fillView != null && fillView.getParent() != null) {
            LinearLayout cs = (LinearLayout) fillView.getParent();
            cs.removeView(fillView);
        }
        // getFillView returns null for unknown types, for types whose class could not be loaded,
        // and after the caught failure in type 110. In those cases the container stays empty and
        // the row shows nothing.
        if (fillView != null) {
            view.addView(fillView);
        }
    }

    /**
     * Picks a view by type code. Types 3, 5, 6 and 7 parse their JSON and build a new view on
     * every bind. All other handled types build only while item.view is null, then return the
     * stored view. For reflective types, a failed load leaves item.view null, so the parse and
     * load are retried on the next bind and null is returned in the meantime. The return value is
     * cast to View, so anything stored in item.view must be a View.
     */
    private View getFillView(BaseAssemblyBean item, int adapterPosition) {
        // Locals shared by the switch cases. Each case assigns the one it uses before reading it.
        BannerAssemblyBean bannerAssemblyBean;
        NormalListAssemblyBean normalListAssemblyBean;
        AdAssemblyBean adAssemblyBean;
        HxListAssemblyBean hxListAssemblyBean;
        MovieAssemblyBean movieAssemblyBean;
        YXListAssemblyBean yxListAssemblyBean;
        ImageAssemblyBean imageAssemblyBean;
        TextAssemblyBean textAssemblyBean;
        LineAssemblyBean lineAssemblyBean;
        SpaceAssemblyBean spaceAssemblyBean;
        CardAssemblyBean cardAssemblyBean;

        // Case labels are not in numeric order, and several codes share one branch through
        // fall-through. Any code without a label reaches default and yields no view.
        switch (item.getType()) {
            // Banner: parsed with fastjson and built with a null second constructor argument.
            // There is no refresh step on later binds, so the banner shows the data from its first
            // bind.
            case 1:
                if (item.view == null) {
                    bannerAssemblyBean = JSON.parseObject(item.getData(), BannerAssemblyBean.class);
                    item.view = new BannerView(mContext, null, bannerAssemblyBean);
                }
                return (View) item.view;
            // Plain list: same create-once pattern as the banner. Changes to the item's JSON after
            // the first bind are not reflected, because the stored view is returned as is.
            case 2:
                if (item.view == null) {
                    normalListAssemblyBean = JSON.parseObject(item.getData(), NormalListAssemblyBean.class);
                    item.view = new NormalListView1(mContext, normalListAssemblyBean);
                }
                return (View) item.view;
            case 3:
                // Image, text, split line and space views are not cached. The JSON is parsed again
                // and a new view object is made on each bind, so each scroll back to such a row
                // creates fresh objects.
                imageAssemblyBean = JSON.parseObject(item.getData(), ImageAssemblyBean.class);
                CustomizeImageView customImageView = new CustomizeImageView(mContext, imageAssemblyBean);
                return customImageView;
            case 5:
                textAssemblyBean = JSON.parseObject(item.getData(), TextAssemblyBean.class);
                TextViewLinkView textViewLinkView = new TextViewLinkView(mContext, textAssemblyBean);
                return textViewLinkView;
            case 7:
                lineAssemblyBean = JSON.parseObject(item.getData(), LineAssemblyBean.class);
                SplitLineView splitLineView = new SplitLineView(mContext, lineAssemblyBean);
                return splitLineView;
            // Listed after case 7, but switch order has no effect; only the matching label
            // matters.
            case 6:
                spaceAssemblyBean = JSON.parseObject(item.getData(), SpaceAssemblyBean.class);
                SpaceView spaceView = new SpaceView(mContext, spaceAssemblyBean);
                return spaceView;
            // Types 200 and 201 parse the same bean class but show it through different list
            // views.
            case 200:
                if (item.view == null) {
                    yxListAssemblyBean = JSON.parseObject(item.getData(), YXListAssemblyBean.class);
                    item.view = new YXListView(mContext, yxListAssemblyBean);
                }
                return (View) item.view;
            case 201:
                if (item.view == null) {
                    yxListAssemblyBean = JSON.parseObject(item.getData(), YXListAssemblyBean.class);
                    item.view = new RequListView(mContext, yxListAssemblyBean);
                }
                return (View) item.view;
            // Movie and ad beans go through JsonPraise.jsonToObj instead of fastjson, and the
            // returned object is cast to the target bean class.
            case 16:
                if (item.view == null) {
                    movieAssemblyBean = (MovieAssemblyBean) JsonPraise.jsonToObj(item.getData(), MovieAssemblyBean.class);
                    item.view = new MovieView(mContext, movieAssemblyBean);
                }
                return (View) item.view;
            case 18:
                if (item.view == null) {
                    hxListAssemblyBean = JSON.parseObject(item.getData(), HxListAssemblyBean.class);
                    item.view = new HXListView(mContext, hxListAssemblyBean);
                }
                return (View) item.view;
            // The ad view is created once with the adapter tag, the bind-time position and the
            // item's dark flag. resumeAd runs on every bind, the first included, so it is called
            // each time the row is shown again.
            case 14:
                if (item.view == null) {
                    adAssemblyBean = (AdAssemblyBean) JsonPraise.jsonToObj(item.getData(), AdAssemblyBean.class);
                    item.view = new AdView(mContext, adapterTag, adapterPosition, adAssemblyBean, item.getIsDark());
                }
                ((AdView) item.view).resumeAd();
                return (View) item.view;
            // Typical reflective branch: getCustomAssemblyView makes a new instance of the named
            // class, and its getView receives the context, the type code and the parsed bean. A
            // non-null stored view gets setOthers called on it reflectively, so the view can
            // refresh without being rebuilt.
            case 15:
                if (item.view == null) {
                    CustomBookShelfAssemblyBean assemblyBean = (CustomBookShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), CustomBookShelfAssemblyBean.class);
                    // The name must match the fully qualified class exactly. If the class is
                    // missing or renamed, the failure is only printed as a stack trace and the row
                    // stays empty.
                    IAssemblyView assemblyView = getCustomAssemblyView("com.jnyl.book.view.BookAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Shares its view class with types 120 and 121. The type code passed to getView is the
            // only thing that tells these three apart.
            case 122:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.musica.customview.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // The remark is set only while the view is first built. A type 120 item added to the
            // list afterwards does not change the value this view already received.
            case 121:
                if (item.view == null) {
                    // The remark becomes the text "true" or "false". For example, a list whose
                    // types are 1, 121, 120 gives "true".
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    // tells the view whether the list also holds a type 120 item
                    assemblyBean.setRemark(hasType(120) + "");
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.musica.customview.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Types 117, 118 and 119 repeat the same branch with the same class and card bean.
            // Only the type code passed to getView differs.
            case 117:
                if (item.view == null) {
                    cardAssemblyBean = (CardAssemblyBean) JsonPraise.jsonToObj(item.getData(), CardAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.jizhang.jzds.view.ShouzhangAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), cardAssemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            case 118:
                if (item.view == null) {
                    cardAssemblyBean = (CardAssemblyBean) JsonPraise.jsonToObj(item.getData(), CardAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.jizhang.jzds.view.ShouzhangAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), cardAssemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            case 119:
                if (item.view == null) {
                    cardAssemblyBean = (CardAssemblyBean) JsonPraise.jsonToObj(item.getData(), CardAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.jizhang.jzds.view.ShouzhangAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), cardAssemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Here the view is constructed directly, not by reflection, yet rebinds still call
            // setOthers through reflection. If HeadAssemblyView does not declare that method
            // itself, the call fails and is only logged.
            case 403:
                if (item.view == null) {
                    cardAssemblyBean = (CardAssemblyBean) JsonPraise.jsonToObj(item.getData(), CardAssemblyBean.class);
                    item.view = new HeadAssemblyView(mContext, cardAssemblyBean);
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Shares its view class with types 135 and 136, but parses a card bean where those
            // parse a bookshelf bean.
            case 402:
                if (item.view == null) {
                    cardAssemblyBean = (CardAssemblyBean) JsonPraise.jsonToObj(item.getData(), CardAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.photoclean.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), cardAssemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // This branch has no else, so a cached view is returned without setOthers being
            // called. Types 109, 114, 115 and 116 behave the same way.
            case 401:
                if (item.view == null) {
                    cardAssemblyBean = (CardAssemblyBean) JsonPraise.jsonToObj(item.getData(), CardAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.filemanager.view.FmAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), cardAssemblyBean);
                    }
                }
                return (View) item.view;
            // Types 137, 138 and 139 share one view class, which tells them apart by the type
            // code.
            case 137:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.notecalendar.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            case 138:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.notecalendar.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            case 139:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.notecalendar.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Video branch: bookshelf bean, reflective view, and setOthers on rebind.
            case 17:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.jnyl.player.view.VideoAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Uses the same class as type 116 but parses a card bean, and unlike 116 it calls
            // setOthers on rebind.
            case 400:
                if (item.view == null) {
                    cardAssemblyBean = (CardAssemblyBean) JsonPraise.jsonToObj(item.getData(), CardAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yalin.api.view.APIAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), cardAssemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Types 105, 111 and 112 all load the same view class with a bookshelf bean.
            case 105:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.appdlna.view.DlnaVideoAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // The only branch wrapped in a try. Any exception from parsing, loading, getView or
            // the cast to View is printed and turned into a null return, so the failure is not
            // thrown out of the bind. Other branches let such exceptions escape, apart from the
            // loading failures already caught inside getCustomAssemblyView.
            case 110:
                try {
                    if (item.view == null) {
                        BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                        IAssemblyView assemblyView = getCustomAssemblyView("com.yl.appdlna.view.DeviceAssemblyView");
                        if (assemblyView != null) {
                            item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                        }
                    }
                    return (View) item.view;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // on failure, the row is left empty
                return null;
            // Its presence in the data is what hasType(120) checks when a type 121 view is first
            // built.
            case 120:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.musica.customview.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            case 111:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.appdlna.view.DlnaVideoAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            case 112:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.appdlna.view.DlnaVideoAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Word view branch. It follows the same create-once, setOthers-on-rebind pattern.
            case 113:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yalin.word.view.AssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Types 109, 114 and 115 all use the file manager class with a bookshelf bean and no
            // rebind refresh. Type 401 uses the same class with a card bean.
            case 114:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.filemanager.view.FmAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                }
                return (View) item.view;
            case 115:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.filemanager.view.FmAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                }
                return (View) item.view;
            // Type 101 and the fall-through pair 106 and 108 load the same class and differ only
            // by the type code passed to getView.
            case 101:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.mj.videoclip.view.VideoAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // 106 falls through to 108, so both run the same branch.
            case 106:
            case 108:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.mj.videoclip.view.VideoAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            case 109:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.filemanager.view.FmAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                }
                return (View) item.view;
            // Scanner file branch, with setOthers called on rebind.
            case 107:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.camscanner.view.ScannerFileAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Remote devices branch, following the same pattern as the others.
            case 104:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.remotebase.view.RemoteDevicesAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // 102 falls through to 103, so both are served by one view class.
            case 102:
            case 103:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.videocut.view.CutLibsAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Types 127, 125 and 126 each load a class named CustomAssemblyView, but from
            // different packages.
            case 127:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.jining.xbh.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Types 125 and 126 share a class, and the type code passed to getView tells them
            // apart.
            case 125:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.jining.huaban.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            case 126:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.jining.huaban.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Audio converter, icon workshop and tools branches each follow the standard
            // reflective pattern.
            case 131:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.example.audioconverter.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            case 129:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.iconworkshop.app.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            case 130:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yalin.tools.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // 132 falls through to 133, so both use the image tool class.
            case 132:
            case 133:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.example.imagetool.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Types 123 and 124 load distinct classes but handle rebinds the same way.
            case 123:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yalin.code.videoc.view.VideocAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            case 124:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yalin.click.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // 135 falls through to 136. The class is shared with type 402.
            case 135:
            case 136:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.photoclean.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // No rebind refresh here, unlike type 400, which loads the same class.
            case 116:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yalin.api.view.APIAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                }
                return (View) item.view;
            // Types 140 and 141 are separate labels with identical bodies on the same mind map
            // class.
            case 140:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.mindmap.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            case 141:
                if (item.view == null) {
                    BooShelfAssemblyBean assemblyBean = (BooShelfAssemblyBean) JsonPraise.jsonToObj(item.getData(), BooShelfAssemblyBean.class);
                    IAssemblyView assemblyView = getCustomAssemblyView("com.yl.mindmap.view.CustomAssemblyView");
                    if (assemblyView != null) {
                        item.view = assemblyView.getView(mContext, item.getType(), assemblyBean);
                    }
                } else {
                    callNoParamsMethod(item.view, "setOthers");
                }
                return (View) item.view;
            // Types with no label here produce no view, and convert leaves the row's container
            // empty.
            default:
                return null;
        }
    }

    /**
     * Linear scan of the adapter's current data that stops at the first item whose type matches. A
     * null or empty list gives false. For types 1, 121, 120, the scan checks index 0 and 1 without
     * a match and returns true at index 2. Cost grows with list size, but it runs only while a
     * type 121 view is being built.
     */
    private boolean hasType(int type) {
        // Guards against the base adapter holding no list, so the loop never dereferences null.
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                BaseAssemblyBean baseAssemblyBean = mData.get(i);
                if (baseAssemblyBean.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calls a no-argument method by name and ignores its return value. getDeclaredMethod finds
     * only methods declared on the object's runtime class, not inherited ones. Any failure is
     * printed and swallowed, including a missing method, an inaccessible one, an exception thrown
     * inside it, or a null object through the NullPointerException from getClass. The row still
     * shows the existing view.
     */
    private void callNoParamsMethod(Object object, String methodName) {
        try {
            Class cls = object.getClass();
            Method method = cls.getDeclaredMethod(methodName);
            method.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a class by fully qualified name and creates a new instance through its no-argument
     * constructor on every call; instances are not cached. It returns null when the class is
     * absent (ClassNotFoundException), cannot be instantiated, or does not implement
     * IAssemblyView. Callers treat null as "show nothing" and retry on the next bind.
     */
    private IAssemblyView getCustomAssemblyView(String name) {
        try {
            Class cls = Class.forName(name);
            if (cls != null) {
                Object object = cls.newInstance();
                // A class that loads but does not implement IAssemblyView is discarded, and the
                // method returns null just as if loading had failed.
                if (object instanceof IAssemblyView) {
                    return (IAssemblyView) object;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
