/*
 * Shows a second-level template page. The "pageId" extra selects a TvTemplate from LApp, which
 * sets the status bar font and is handed to TemplateView; if no template is found, the activity
 * shows a toast and closes. Each resume refreshes the view. Activity results are passed by
 * reflection to some of the item views. onDestroy detaches every item view from its parent and
 * clears the item references.
 */
package com.yl.frame.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;
import com.yl.frame.view.TemplateView;
import com.yl.vlibrary.ad.bean.BaseAssemblyBean;
import com.yl.vlibrary.ad.bean.TvTemplate;
import com.yl.vlibrary.app.LApp;

import java.lang.reflect.Method;

public class TemplateActivity extends BaseActivity {

    TemplateView tvTemplate;
    Long pagId;
    TvTemplate data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_template_second;
    }
    @Override
    protected void initData() {
        // -1 is used when the intent has no "pageId" extra, and the value goes unchanged to
        // getSecondTemplate.
        pagId = getIntent().getLongExtra("pageId",-1);
        // The view must be looked up before loadData, because loadData configures it directly.
        tvTemplate = findViewById(R.id.tv_template);
        loadData();
    }
    private void loadData(){
        data = LApp.getInstance().getSecondTemplate(pagId);
        if(data != null){
            // Only isDark == 1 gives a dark status-bar font; every other value gives a light one.
            if(data.getIsDark() == 1){
                ImmersionBar.with(this)
                        .statusBarDarkFont(true)
                        .init();
            }else{
                ImmersionBar.with(this)
                        .statusBarDarkFont(false)
                        .init();
            }
            tvTemplate.setVisibility(View.VISIBLE);

            // The layout settings (freeze count, dark flag, background) are applied before the
            // item list and the float list are handed over.
            tvTemplate.setFreezeNum(data.getFreezeNum());
            tvTemplate.setIsDark(data.getIsDark());
            tvTemplate.setBackgroundColor(data.getBackgroundColor());
            tvTemplate.setNewData(data.getList());
            tvTemplate.setFloatData(data.getFloatList());
        }else{
            Toast.makeText(this, "页面错误", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        tvTemplate.refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(data != null){
            // The cast assumes each item view's parent is a LinearLayout. A null or different
            // parent throws; the exception is printed and the loop goes on with the next item, and
            // each item's view reference is cleared in either case.
            for (BaseAssemblyBean item : data.getList()) {
                try {
                    if(item.view != null){
                        View itemView = (View) item.view;
                        ((LinearLayout) itemView.getParent()).removeView(itemView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                item.view = null;
            }
        }
        // With data null, a later customViewResult call does nothing.
        data = null;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the superclass first, then to the matching item views.
        customViewResult(requestCode,resultCode,data);

    }

    /**
     * For templates whose type is not 999, each non-null item view whose runtime class name equals
     * one of three names gets its own onActivityResult(int, int, Intent) called reflectively.
     * getDeclaredMethod only finds a method declared on that exact class, not an inherited one.
     * One try wraps the whole loop, so the first failure skips all remaining items.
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
