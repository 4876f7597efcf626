/*
 * Measures TCP connect latency to server lines given as JSON, picks the fastest line per group and
 * hands the outcome to the main thread. startPing must run first: it loads the ping config, stores
 * the listener, uuid and measure type, creates a fresh thread pool and groups the parsed lines
 * into serverEntities. ping then starts one GroupPingDispatcher thread per group, and each
 * dispatcher runs one LinePingTask per line. Each task reports to the synchronized lineUrlPingEnd,
 * which collects results in resultEntities until every group is complete. It then builds per-group
 * best results, optionally measures bandwidth, caches the results in allNodeResult for later runs,
 * and clears both maps.
 */
package com.obrevo.measurenetwork;

import net.velladex.NodesResultTask;
import net.velladex.PingFailureTask;
import net.velladex.ServerLineComparator;

import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.measurenetwork.entity.MeasurePingConfigEntity;
import com.obrevo.measurenetwork.entity.NodesResult;
import com.obrevo.measurenetwork.entity.ServerLineEntity;
import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.measurenetwork.protocol.GetBandwidthProtocol;
import com.obrevo.measurenetwork.protocol.TestSpeedMarkProtocol;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WLCGPingUtils {

    /**
     * Lazily created singleton. getInstance creates it once, re-checking under the class lock.
     */
    public static WLCGPingUtils instance = null;

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("WLCGPingUtils");
    public ResultCallBackListener listener;
    /**
     * 存放机单元的测速地址
     */
    public Map<String, List<ServerLineEntity>> serverEntities;

    /**
     * Rebuilt on every startPing and shut down by lineUrlPingEnd once all results are in.
     */
    public ThreadPoolExecutor executorService;
    /**
     *  存放测试完成的结
     */
    public Map<String, List<ServerLineEntity>> resultEntities;

    public MeasurePingConfigEntity mMeasurePingConfigEntity;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static WLCGPingUtils getInstance() {
        if (instance == null) {
            synchronized (WLCGPingUtils.class) {
                if (instance == null) {
                    instance = new WLCGPingUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Set true when ping starts dispatching, and false again after the finish step has cleared
     * both maps.
     */
    public boolean isPinging = false;

    public MeasureSpeedConfigEnum type_enum;

    public long startPingTime = 0;


    /**
     * 存放所有节点上一次最优的结果
     */
    public Map<String, ServerLineResult> allNodeResult = new HashMap<>();

    /**
     * Overwrites each node's cached entry with the given result without comparing ping values. For
     * duplicate node ids, the later entry in the list wins.
     */
    public void compareAndUpdateNodeResult(List<ServerLineResult> list) {
        for (ServerLineResult result : list) {
            allNodeResult.put(result.getNodeId(), result);
        }
    }

    public Map<String, ServerLineResult> getAllNodeResult() {
        return allNodeResult;
    }

    /**
     * url测试结束
     */
    private synchronized void lineUrlPingEnd(String key, ServerLineEntity entity) {
        // Runs under the instance lock, so concurrent LinePingTasks add to the shared lists one at
        // a time and only one caller can see the completed state.
        if (resultEntities == null) {
            resultEntities = new HashMap<>();
        }
        if (resultEntities.containsKey(key)) {
            List<ServerLineEntity> list = resultEntities.get(key);
            list.add(entity);
        } else {
            List<ServerLineEntity> list = new ArrayList<>();
            list.add(entity);
            // The key is rebuilt in the same provide_nodeId_lineId_type form that startPing uses
            // for groupKey, so it matches the key checked above.
            resultEntities.put(entity.getProvide() + "_" + entity.getNodeId() + "_" +entity.getLineId()
                    + "_" + entity.getType(), list);
        }
        boolean finish = false;//是否接收完所有检测的结果
        // Completion needs the same group count and, per group, as many results as lines. Example:
        // with groups of 3 and 1 lines, after 3 results only one group is present (1 vs 2), and
        // after the 4th every count matches.
        if (resultEntities.size() == serverEntities.size()) {
            for (Map.Entry<String, List<ServerLineEntity>> entry : serverEntities.entrySet()) {
                String key2 = entry.getKey();
                if (resultEntities.get(key2).size() == entry.getValue().size()) {
                    finish = true;
                } else {
                    finish = false;//有没接收完的直接跳出循环
                    break;
                }
            }
        }
        if (finish) {
            if (executorService !=null){
                executorService.shutdown();
            }
            WLLog.e(TAG,"测速结果 耗时 ---->>>" + (System.currentTimeMillis() - startPingTime));
            //测速完毕
            List<ServerLineEntity> allResult = new ArrayList<>();//所有线路的结果
            for (Map.Entry<String, List<ServerLineEntity>> entry : serverEntities.entrySet()) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    ServerLineEntity item = entry.getValue().get(i);
                    // These are the same entity objects held in resultEntities, so the address
                    // conversion also applies to the entities scanned below.
                    item.setLineAddr(WLCGConfigUtils.getMd5Addr(item.getLineAddr()));
                    allResult.add(item);
                }
            }
            MeasureNetworkFactory.getInstance().setPingResultList(allResult);
            ServerLineEntity target = null;//无多线程的情况下 得到最优线路
            boolean isAllExclude = true;//是否全部节点的线路都连接不通
            List<ServerLineResult> resultList = new ArrayList<>();//用于存放每个节点的最优线路
            Iterator<Map.Entry<String, List<ServerLineEntity>>> iterator =
                    resultEntities.entrySet().iterator();//遍历map
            while (iterator.hasNext()){//每个节点的最优线路筛选
                Map.Entry<String, List<ServerLineEntity>> entry = iterator.next();
                if (entry.getValue() != null && entry.getValue().size() > 0) {
                    // The scan starts from the first line's value at index 0. Values -1 and 0 are
                    // skipped when comparing. Example: pings [8000, 35, 0, 20] move the best to
                    // index 1 (35), skip 0, then settle on index 3 (20).
                    int best_id = entry.getValue().get(0).getPingResult();
                    int index = 0;
                    ServerLineEntity temp;
                    for (int i = 0; i < entry.getValue().size(); i++) {//单个节点的所有线路
                        temp = entry.getValue().get(i);
                        if (temp != null) {
                            int i_temp = temp.getPingResult();
                            // A line counts as reachable only when its average is strictly below
                            // the timeout. With a 1000 ms timeout, a line whose first connect
                            // failed averages 1000, and one never measured gets 8000, so neither
                            // clears the flag.
                            if (isAllExclude && i_temp<mMeasurePingConfigEntity.getPingTimeout()) {
                                WLLog.v(TAG,temp.getNodeName() + "节点不超过" + mMeasurePingConfigEntity
                                        .getPingTimeout() + "ms");
                                isAllExclude = false;
                            }
                            if (i_temp == -1 || i_temp == 0) continue;
                            if (i_temp < best_id) {
                                best_id = entry.getValue().get(i).getPingResult();
                                index = i;
                            }
                        }
                    }
                    //最优 IP获得
                    ServerLineResult serverLineResult = new ServerLineResult();
                    serverLineResult.setLineId(entry.getValue().get(index).getLineId());
                    serverLineResult.setNodeId(entry.getValue().get(index).getNodeId());
                    serverLineResult.setPingResult(entry.getValue().get(index).getPingResult());
                    serverLineResult.setProvide(entry.getValue().get(index).getProvide());
                    serverLineResult.setType(entry.getValue().get(index).getType());
                    serverLineResult.setNodeName(entry.getValue().get(index).getNodeName());
                    serverLineResult.setNodeAlias(entry.getValue().get(index).getNodeAlias());
                    resultList.add(serverLineResult);
                    //无多线程的情况下 得到最优线路
                    if (target == null){
                        target = entry.getValue().get(index);
                    }else {
                        if (target.getPingResult() > entry.getValue().get(index).getPingResult()){
                            target = entry.getValue().get(index);
                        }
                    }
                }
            }
            long ipTimeCost = System.currentTimeMillis() - startPingTime;
            // Reports how long the whole latency phase took, in ms since startPing, tagged with
            // the uuid and the measure type name. It is sent only when a TestSpeedMarkProtocol
            // service is registered.
            JSONObject itemJSONObj = WLCGConfigUtils.genJOSNObj(uuid, "WLCGPingUtils", type_enum.name(), String.valueOf(ipTimeCost)
                    , WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_node_ping_time), null);
            TestSpeedMarkProtocol speedMarkProtocol = (TestSpeedMarkProtocol) WLCGProtocolService.getService(TestSpeedMarkProtocol.class);
            if (speedMarkProtocol != null) {
                speedMarkProtocol.allNodeIpPingTime(itemJSONObj);
            }
            // When no line in any group beat the timeout, the failure task is posted instead of
            // any result.
            if (isAllExclude) {
                WLCGConfigUtils.runOnMainThread(new PingFailureTask(this));
            } else {
                final NodesResult nodesResult = new NodesResult();
                //进行带宽测试
                if (type_enum == MeasureSpeedConfigEnum.ALL) {
                    GetBandwidthProtocol getBandDdidthProtocol = (GetBandwidthProtocol) WLCGProtocolService.getService(GetBandwidthProtocol.class);
                    // Without a registered bandwidth service, a placeholder entity with zero
                    // bandwidth and error code -1 is used, so nodesResult still gets a value.
                    if (getBandDdidthProtocol == null) {
                        bandWidthEntity = new BandWidthEntity();
                        bandWidthEntity.setConsumeTime(0);
                        bandWidthEntity.setBandWidth(0);
                        bandWidthEntity.setErrorCode(-1);
                        bandWidthEntity.setMsg("GetBandwidthProtocol not registed");
                    } else {
                        bandWidthEntity = getBandDdidthProtocol.getBandwidth(uuid);
                    }
                    nodesResult.setBandwidth(bandWidthEntity.getBandWidth());
                }
                // Receives the bandWidthEntity field as it stands. The field is assigned above
                // only when the type is ALL.
                MeasureNetworkFactory.getInstance().dotPingResultToServer(uuid, bandWidthEntity);

                WLLog.e(TAG,"测速执行完毕----》》》获取最优ip-----size----->> " + resultList.size());
                /*获得所有结果*/
                Collections.sort(resultList, new ServerLineComparator(this));
                List<ServerLineResult> resultList1 = new ArrayList<>();
                for (int i = 0; i < resultList.size(); i++) {
                    ServerLineResult temp = resultList.get(i);
                    // Duplicates are found through ServerLineResult.equals, and the first one in
                    // sorted order is kept. The cache below is written for every entry, so when
                    // several groups share a node id, the last one in sorted order is cached.
                    if (!resultList1.contains(temp)) {
                        resultList1.add(temp);
                    }
                    allNodeResult.put(temp.getNodeId(), temp);//存放公共属性
                }
                nodesResult.setNodeResult(resultList1);
                WLCGConfigUtils.runOnMainThread(new NodesResultTask(this, nodesResult));
            }
            // Emptying both maps resets the completion check for the next startPing.
            serverEntities.clear();
            resultEntities.clear();
            isPinging = false;
        }
    }


    /**
     * Hands each line of one group to the pool, or to its own thread when there is no pool or the
     * pool is full.
     */
    class GroupPingDispatcher implements Runnable {
        public List<ServerLineEntity> lines;
        /**
         * 线路节点名 ,是线路分组的依据
         */
        public String groupKey;

        public GroupPingDispatcher(String groupKey, List<ServerLineEntity> lines) {
            this.groupKey = groupKey;
            this.lines = lines;
        }

        @Override
        public void run() {
            // Each line becomes its own task. The pool's limits (10 core threads, 10 queued tasks,
            // 200 threads at most) can reject a submission, and a rejected line then gets a
            // dedicated thread so it is still measured.
            if (lines != null && lines.size() > 0) {
                for (int i = 0; i < lines.size(); i++) {
                    if (executorService !=null){
                        try {
                            executorService.execute(new LinePingTask(groupKey, lines.get(i)));
                        } catch (RejectedExecutionException e) {
                            new Thread(new LinePingTask(groupKey, lines.get(i))).start();
                        }
                    }else {
                        new Thread(new LinePingTask(groupKey, lines.get(i))).start();
                    }
                }
            }
        }
    }

    /**
     * Gives one line its average connect time in ms, or a cached value, and then reports it to
     * lineUrlPingEnd.
     */
    class LinePingTask implements Runnable {

        public ServerLineEntity line;//时延测试对象
        public String groupKey;//线路所属节点名

        public LinePingTask(String name, ServerLineEntity line) {
            this.groupKey = name;
            this.line = line;
        }

        @Override
        public void run() {
            // The cache is keyed by node id, so with caching enabled every line of a cached node
            // takes that node's last best value instead of being measured.
            ServerLineResult lineResult = allNodeResult.get(line.getNodeId());//从缓存中获取
            if (lineResult == null || !WLCGSDKConstants.Config.SPEED_USE_CACHE) {//如果缓存为空
                long tempPerCount = 0;
                int finishPingCount = 0;
                if (WLCGStringUtils.isNotEmpty(line.getLineAddr()) && line.getLinePort() > 0) {
                    // Each attempt waits 150 ms first, so pingCount attempts add at least
                    // pingCount × 150 ms per line.
                    for (int k = 0; k < mMeasurePingConfigEntity.getPingCount(); k++) {
                        finishPingCount++;//总测速次数
                        try {
                            Thread.sleep(150);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Socket socket = new Socket();
                            socket.setTcpNoDelay(true);
                            long currentThreadCostStart = System.currentTimeMillis();
                            SocketAddress socketAddress = new InetSocketAddress(line.getLineAddr(), line.getLinePort());
                            int time = mMeasurePingConfigEntity.getPingTimeout();//网络链接超时
                            // A connect that fails or exceeds getPingTimeout ms throws
                            // IOException. That attempt then counts as the full timeout and the
                            // remaining attempts are skipped.
                            socket.connect(socketAddress, time);
                            long currentThreadCostEnd = System.currentTimeMillis();
                            tempPerCount += currentThreadCostEnd - currentThreadCostStart;
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // 断链或者超时，那就按照超时时间算，不用再跑次数了
                            tempPerCount += mMeasurePingConfigEntity.getPingTimeout();

                            break;
                        }
                    }
                }

                if (tempPerCount > 0) {
                    //线路名name实际结果保存
                    line.setPingResult((int) (float) (tempPerCount * 1.0 / finishPingCount));
                } else {
                    // 8000 is used when nothing was measured: an empty address, a port of 0 (which
                    // startPing still accepts) or a ping count of 0.
                    line.setPingResult((int) 8000);
                }

            } else {
                line.setPingResult(lineResult.getPingResult());//ms
            }
            // Called whether the value was measured or cached, because the completion check counts
            // one report per line.
            lineUrlPingEnd(groupKey, line);
        }
    }

    public double bandwidth;

    public double getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(double bandwidth) {
        this.bandwidth = bandwidth;
    }

    private void ping() {
        // The groups are empty when the JSON had no lines or every line was filtered out. The
        // listener gets code 6018 and isPinging stays unchanged.
        if (serverEntities.isEmpty()) {
            listener.error(6018, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_no_ping_nodes));
            return;
        }
        isPinging = true;
        for (Map.Entry<String, List<ServerLineEntity>> entry : serverEntities.entrySet()) {
            String key = entry.getKey();
            List<ServerLineEntity> list = entry.getValue();
            // One dispatcher thread per group, and each dispatcher fans out one task per line.
            new Thread(new GroupPingDispatcher(key, list)).start();
        }
    }


    public String uuid;
    public BandWidthEntity bandWidthEntity;

    /**
     * ResultCallBackListener 为null 会出现空指针异常
     *
     * @param json     时延对象
     * @param uuid      请求id
     * @param listener  回调对象
     */
    public void startPing(String json,String uuid,MeasureSpeedConfigEnum type_enum ,ResultCallBackListener listener) {
        WLLog.d(TAG,"startPing---");
        mMeasurePingConfigEntity = MeasureNetworkFactory.getInstance().getMeasurePingConfigEntity();
        this.type_enum = type_enum;
        WLLog.debug_jsonLog(TAG, json);
        startPingTime = System.currentTimeMillis();
        this.listener = listener;
        this.uuid = uuid;
        // Core 10 threads, up to 200 threads, idle threads dropped after 5 s. The bounded queue of
        // 10 fills quickly, which is why the dispatcher handles rejections.
        executorService = new ThreadPoolExecutor(10,200,5, TimeUnit.SECONDS
                ,new LinkedBlockingDeque<Runnable>(10));
        try {
            List<ServerLineEntity> list = WLCGGsonUtils.parseArray(json, ServerLineEntity.class);
            // A parse that yields null reports error -1 to the listener and starts nothing.
            if (list == null) {
                this.listener.error(-1, "error");
                return;
            }
            //以节点名为key 的map
            if (serverEntities == null) {
                serverEntities = new HashMap<>();
            } else {
                if (serverEntities.size() > 0) {
                    serverEntities.clear();
                }
            }

            for (int i = 0; i < list.size(); i++) {
                ServerLineEntity entity = list.get(i);
                //节点域名或IP不能为空，端口号为非负整型
                if (entity == null || WLCGStringUtils.isEmpty(entity.getLineAddr()) || entity.getLinePort() < 0) {
                    WLLog.v(TAG, "exclude entity：" + (entity == null ? "" : entity.toString()));
                    continue;
                }
                //测速节点的tag，并不等于空，则做tag筛选
                String nodeTag = MeasureNetworkFactory.getInstance().getNodeTag();
                // When a node tag is configured, only lines whose tag equals it are kept.
                if (WLCGStringUtils.isNotEmpty(nodeTag) && !entity.getTag().equals(nodeTag)) {
                    continue;
                }

                // Lines that share provider, node id, line id and type form one group, and the
                // best result is chosen within each group.
                String groupKey = entity.getProvide() + "_" + entity.getNodeId() + "_" + entity.getLineId() + "_" + entity.getType();
                if (serverEntities.containsKey(groupKey)) {
                    List<ServerLineEntity> groupList = serverEntities.get(groupKey);
                    groupList.add(entity);
                } else {
                    List<ServerLineEntity> groupList = new ArrayList<>();
                    groupList.add(entity);
                    serverEntities.put(entity.getProvide() + "_" + entity.getNodeId() + "_" +
                            entity.getLineId() + "_" + entity.getType(), groupList);
                }
            }

            ping();//开始
        } catch (Exception e) {
            e.printStackTrace();
            this.listener.error(-1, json);
        }
    }
}
