/*
 * Exercises saving, listing, deleting by id and updating ClipDataWrapper records, each in its own
 * medium test method that shares no state with the others.
 */
package com.valtenix.test;

import android.test.suitebuilder.annotation.MediumTest;

import com.valtenix.model.ClipDataWrapper;

import java.util.List;

public class ClipWrapterTest extends BaseAppTest{

    @MediumTest
    public void saveTest(){
        ClipDataWrapper w = new ClipDataWrapper("wfsdfsddsfsf", 24342, "sdfs");
        w.save();
    }
    @MediumTest
    public void queryForAllTest(){
        List<ClipDataWrapper> list = ClipDataWrapper.queryForAll();
        // The list is only printed for inspection; nothing here checks its contents.
        System.out.println(list);

    }

    @MediumTest
    public void deleteTest(){
        // Id 1 is fixed, so the outcome depends on what is already stored.
        ClipDataWrapper.deleteById(1L);
    }
    @MediumTest
    public void updateTest(){
        ClipDataWrapper w = new ClipDataWrapper("ffwfsdfsddsfsfsfsf", 124342, "tsdfs");
        // The id is set before update() so the call targets the record with id 2.
        w.setId(2L);
        w.update();
    }


}
