/*
 * Checks that AccountService.getAreaList delivers the area list from the back end. Both callbacks
 * write into one AtomicReference, and the test waits until it is set. It then expects two areas,
 * the first having id "1" and a fixed name.
 */
package com.lantebex.yssh.activity;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.lantebex.app.entity.AreaListResp;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class AccountServiceTest extends AppTestBase {

    @Test
    public void areaListComesFromTheBackEnd() {
        // Holds the list on success or the error string on failure, so a single non-null check
        // ends the wait.
        final AtomicReference<Object> result = new AtomicReference<>();
        new AccountService(RuntimeEnvironment.getApplication()).getAreaList(new GetOneRecordListener<List<AreaListResp>>() {
            @Override
            public void onFinish(List<AreaListResp> areas) {
                result.set(areas);
            }

            @Override
            public void onFailed(String errorMsg) {
                result.set(errorMsg);
            }
        });
        await(() -> result.get() != null);
        @SuppressWarnings("unchecked")
        List<AreaListResp> areas = (List<AreaListResp>) result.get();
        assertEquals(2, areas.size());
        assertEquals("1", areas.get(0).getId());
        assertEquals("东湖区", areas.get(0).getName());
    }
}
