/*
 * Home tab page. Its "position" argument picks a template JSON stored in SharedPreferences, which
 * is parsed into a TvTemplate the first time the fragment resumes. Type 999 hosts a child fragment
 * whose class name comes from Constant.getFragment; every other type fills TemplateView. Later
 * resumes only refresh the template view. A full-screen ad is requested on each resume while
 * fulladStatus is 1. Activity results go to the child fragment and, by reflection, to certain item
 * views.
 */
package com.yl.frame.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.base.mclibrary.utils.currency.SPUtils;
import com.base.mclibrary.utils.function.JsonPraise;
import com.yl.frame.R;
import com.yl.frame.app.BaseFragment;
import com.yl.frame.app.Constant;
import com.yl.frame.view.TemplateView;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.ad.bean.BaseAssemblyBean;
import com.yl.vlibrary.ad.bean.TvTemplate;

import java.lang.reflect.Method;

public class Fragment_Home extends BaseFragment {
    /**
     * Set only on the type-999 path, after the child fragment is created successfully.
     */
    Fragment fragmentContent = null;
    @BindView(R.id.tv_template)
    TemplateView tvTemplate;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * Makes loading happen on the first onResume only; later resumes refresh instead.
     */
    private boolean isInit = false;

    int position;
    TvTemplate data;
    @Override
    public void onResume() {
        super.onResume();
        if(!isInit) {
            initFirst();
        }else{
            // Only template-view pages are refreshed; for type 999 the child fragment handles its
            // own resume.
            if(data != null && data.getType() != 999){
                tvTemplate.refreshData();
            }
        }
        if(data != null){
            // The status is reset to 0 only when the ad callback reports success, so a failed ad
            // is tried again on the next resume.
            if(data.getFulladStatus() == 1){
                new Ad_Screen_Utils(getActivity(),true, new Ad_Screen_Utils.CQP() {
                    @Override
                    public void success(boolean success) {
                        if(success){
                            data.setFulladStatus(0);
                        }
                    }
                });
            }
        }

    }

    private void initFirst() {
        isInit = true;

        // A template that already exists is refreshed rather than parsed again.
        if (data == null) {
            loadData();
        }else{
            if(data.getType() != 999){
                tvTemplate.refreshData();
            }

        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() must be non-null here. A missing "position" key gives 0.
        position = getArguments().getInt("position");
    }

    private void loadData() {
        // For example, position 2 reads the key "template2". An empty or absent value skips
        // parsing, data stays null, and neither container is configured.
        String json = SPUtils.getString(getActivity(),"template"+ position,"");
        if(!TextUtils.isEmpty(json)){
            data = (TvTemplate) JsonPraise.parseJSON(json,TvTemplate.class);
        }
        if(data != null){
            if(data.getType() == 999){
                // The visibility switch happens before class loading. If loading fails, the empty
                // container stays shown and the template view stays hidden.
                flContainer.setVisibility(View.VISIBLE);
                tvTemplate.setVisibility(View.GONE);
                try {
                    // Failures are printed and leave fragmentContent null. These include an
                    // unknown class, no accessible no-arg constructor, or a class that is not a
                    // Fragment.
                    Class<?> clase = Class.forName(Constant.getFragment(data.getData()));  //加载指定的Class对象
                    if(clase != null){
                        fragmentContent = (Fragment) clase.newInstance();
                        Bundle bundle = new Bundle();
                        // Fragment_IconDisguiseInfo reads this key and, when it is true, hides its
                        // back arrow and ignores finishPage.
                        bundle.putBoolean("isNativeChannel", true);
                        fragmentContent.setArguments(bundle);
                        // The child is tagged with data.getData(). commitAllowingStateLoss lets
                        // the add go through even after the host state has been saved.
                        getChildFragmentManager().beginTransaction().add(R.id.fl_container,fragmentContent,data.getData()).commitAllowingStateLoss();;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                flContainer.setVisibility(View.GONE);
                tvTemplate.setVisibility(View.VISIBLE);
                tvTemplate.setFreezeNum(data.getFreezeNum());
                tvTemplate.setIsDark(data.getIsDark());
                tvTemplate.setBackgroundColor(data.getBackgroundColor());
                tvTemplate.setFloatData(data.getFloatList());
                tvTemplate.setNewData(data.getList());
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_video_home;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragmentContent != null) {
            // Child fragments do not get this callback from here unless it is forwarded by hand.
            fragmentContent.onActivityResult(requestCode, resultCode, data);
        }
        customViewResult(requestCode,resultCode,data);
    }

    /**
     * Same reflective dispatch as in TemplateActivity. It is skipped for type 999, whose results
     * go to fragmentContent instead.
     */
    private void customViewResult(int requestCode, int resultCode, Intent data){
        try {
            if(this.data != null){
                if(this.data.getType() != 999){
                    for(BaseAssemblyBean item : this.data.getList()){
                       if(item.view != null){
                           if(item.view.getClass().getName().equals("com.jnyl.book.view.BookShelfView")){
                               Method method = item.view.getClass().getDeclaredMethod("onActivityResult",int.class,int.class,Intent.class);
                               method.invoke(item.view,requestCode,resultCode,data);
                           }else  if(item.view.getClass().getName().equals("com.mj.videoclip.view.VideoAssemblyView")){
                               Method method = item.view.getClass().getDeclaredMethod("onActivityResult",int.class,int.class,Intent.class);
                               method.invoke(item.view,requestCode,resultCode,data);
                           }else if(item.view.getClass().getName().equals("com.yl.frame.view.HeadAssemblyView")){
                               Method method = item.view.getClass().getDeclaredMethod("onActivityResult",int.class,int.class,Intent.class);
                               method.invoke(item.view,requestCode,resultCode,data);
                           }
                       }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
