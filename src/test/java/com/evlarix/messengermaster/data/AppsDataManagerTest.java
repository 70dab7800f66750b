/*
 * Tests AppsDataManager against a database under Robolectric. Before each test, three apps are
 * stored with no clicks: A and C with the second constructor argument set to 1, and B with it set
 * to 0, so only A and C count as shown. queryAll and queryShowAll return JSON text that
 * JsonToAppUtils turns back into entities for comparison.
 */
package com.evlarix.messengermaster.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evlarix.messengermaster.entity.AppEntity;
import com.evlarix.messengermaster.utils.JsonToAppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsDataManagerTest {

    private AppsDataManager mManager;

    @Before
    public void stored() {
        mManager = new AppsDataManager();
        mManager.getAppsDbHelper(RuntimeEnvironment.getApplication());
        mManager.AddData(new AppEntity(0, 1, "a.png", "pkg.a", "A"));
        mManager.AddData(new AppEntity(0, 0, "b.png", "pkg.b", "B"));
        mManager.AddData(new AppEntity(0, 1, "c.png", "pkg.c", "C"));
    }

    /**
     * Joins each name with its click count, so "B2" means B was clicked twice.
     */
    private static List<String> names(String json) {
        List<String> names = new ArrayList<>();
        for (AppEntity app : JsonToAppUtils.parseJson(json)) {
            names.add(app.getApp_name() + app.getClick());
        }
        return names;
    }

    @Test
    public void appsComeMostClickedFirstAndOnlyShownOnesAreShown() {
        mManager.updateClick("C");
        mManager.updateClick("B");
        mManager.updateClick("B");
        // Apps are ordered by clicks, most first: B has 2, C has 1 and A has 0. queryShowAll
        // leaves out B.
        assertEquals("[B2, C1, A0]", names(mManager.queryAll()).toString());
        assertEquals("[C1, A0]", names(mManager.queryShowAll()).toString());
        mManager.updateShow("A", 0);
        mManager.updateShow("C", 0);
        // Once no app is shown, queryShowAll gives null rather than JSON with an empty list.
        assertNull(mManager.queryShowAll());
    }

    @Test
    public void updatesOfAnUnknownNameChangeNothing() {
        // An unknown name neither fails nor adds a row, and the all-zero tie keeps the order A, B,
        // C.
        mManager.updateClick("Z");
        mManager.updateShow("Z", 0);
        assertEquals("[A0, B0, C0]", names(mManager.queryAll()).toString());
        assertEquals("[A0, C0]", names(mManager.queryShowAll()).toString());
    }

    @Test
    public void anEmptyListIsStillValidJson() throws Exception {
        // Empties the "appslocat" table directly. Unlike queryShowAll, queryAll still returns an
        // object with an "apps" array of length 0.
        mManager.getAppsDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("appslocat", null, null);
        assertEquals(0, new JSONObject(mManager.queryAll()).getJSONArray("apps").length());
    }
}
