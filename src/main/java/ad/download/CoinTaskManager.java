package ad.download;

import com.tmsdk.ManagerCreator;
import com.tmsdk.TMSDKContext;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTaskType;

import java.util.ArrayList;

import app.ad.stats.AdStatCollector;
import app.common.ClickGuard;
import app.sdk.common.stat.AdStatReporter;

/**
 * Task-level conveniences <br/>
 */

public class CoinTaskManager {
    /** Current account task configuration, initially null */
    public ArrayList<CoinTaskType> taskTypes;
    public CoinManager coinManager;
    public AdStatCollector adRecords;

    /**
     * The fetcher argument is unused. The coin manager and stats collector come from shared
     * instances.
     */
    public CoinTaskManager(TaskFetcher fetcher) {
        coinManager = ManagerCreator.getManager(CoinManager.class);
        this.adRecords = AdStatCollector.StatCollectorHolder.INSTANCE;
    }

    /**
     * Builds a request with device and logon information
     *
     * @return coin request
     */
    public final CoinRequestInfo buildRequestInfo() {
        CoinRequestInfo requestInfo = new CoinRequestInfo();
        // The account is identified by the device's Android id together with the current login
        // key.
        requestInfo.accountId = ClickGuard.getAndroidId(TMSDKContext.getApplicationContext());
        requestInfo.loginKey = AdStatReporter.loginKey;
        return requestInfo;
    }

    /** Start a thread to get the latest coin information */
    public void fetchTasks(int requestId) {
        // Each call starts a new thread and returns at once. Results land in taskTypes later.
        new Thread(new TaskFetcher(this, requestId)).start();
    }

    /**
     * Start a thread to submit the coin task type reported in the current ad entity
     */
    public void submitTask(StyleAdEntity entity, int requestId) {
        // Submission runs on its own thread, and that thread then starts a fresh fetch.
        new Thread(new TaskSubmitter(this, entity, requestId)).start();
    }

    //Lazy load holder
    public static final class Holder {
        public final static CoinTaskManager instance = new CoinTaskManager(null);

    }
}
