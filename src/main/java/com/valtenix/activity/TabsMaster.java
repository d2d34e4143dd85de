/*
 * Lazily created singleton holding the tab list; getInstance builds it on the first call, and
 * addTab appends to the same list that every caller shares.
 */
package com.valtenix.activity;

import com.valtenix.model.Tab;

import java.util.ArrayList;
import java.util.List;

public class TabsMaster {
    public void addTab(Tab tab){
        mTabs.add(tab);
    }

    public int getTabsNum(){
        return mTabs == null ? 0 : mTabs.size();
    }

    List<Tab> mTabs =  new ArrayList<>();
    static TabsMaster sInstance;
    private TabsMaster() {

    }

    public static TabsMaster getInstance(){
        if(sInstance == null){
            sInstance = new TabsMaster();
        }
        return sInstance;
    }
}
