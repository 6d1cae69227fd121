package com.main.controller;

import cc.lechun.framework.common.vo.BaseJsonVo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.main.bean.Job;
import com.main.product.Product;
import com.main.utils.ApiUtils;
import com.main.work.WorkRunnable;
import com.main.work.WorkThreadPoll;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;

import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import stubs.MqServer;
import stubs.TopServer;

import static org.junit.Assert.assertEquals;

/** The endpoint's jobs: TOP stand-in on data written here, RocketMQ in-process, a consumer on the order topic. */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "eureka.client.enabled=false")
public class GetJSTOrderControllerTest {

    /**
     * Appended to from RocketMQ consumer threads, hence synchronized; holds every received tid
     * until awaitPublished copies and clears it.
     */
    private static final List<Long> published = Collections.synchronizedList(new ArrayList<>());
    private static Path data;
    private static String topUrl;

    @Autowired
    private TestRestTemplate rest;

    @BeforeClass
    public static void startHosts() throws Exception {
        int namesrv = freePort();
        MqServer.start(namesrv, freePort());
        System.setProperty("NAMESRV_ADDR", "127.0.0.1:" + namesrv);
        // One temp file serves all tests; writeTrades overwrites it and TopServer rereads it per
        // request, so each test sees only its own trades.
        data = Files.createTempFile("trades", ".json");
        // Port 0 lets the HTTP server bind any free port, which is then read back from its address
        // to build the URL.
        topUrl = "http://127.0.0.1:" + TopServer.start(0, data.toString()).getAddress().getPort();

        // RocketMQ reads this into a static field when its rebalance service loads, so it must be
        // set before the consumer is created; 500 ms instead of 20 s lets the consumer claim the
        // topic's queues soon after the first send creates it.
        System.setProperty("rocketmq.client.rebalance.waitInterval", "500");
        DefaultMQPushConsumer consumer = new DefaultMQPushConsumer("test-consumer");
        consumer.setNamesrvAddr("127.0.0.1:" + namesrv);
        // Route changes, such as the topic appearing on first send, are noticed within half a
        // second.
        consumer.setPollNameServerInterval(500);
        consumer.subscribe(Product.TOPIC, Product.TAG);
        consumer.registerMessageListener((MessageListenerConcurrently) (messages, context) -> {
            // A body without trade_fullinfo_get_response.trade.tid throws out of the listener, so
            // later messages of that batch are not recorded.
            messages.forEach(m -> published.add(new Gson().fromJson(new String(m.getBody(), StandardCharsets.UTF_8), JsonObject.class)
                    .getAsJsonObject("trade_fullinfo_get_response").getAsJsonObject("trade").get("tid").getAsLong()));
            return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
        });
        consumer.start();
    }

    @Test
    public void oneTradeByTidIsPublishedOnce() throws Exception {
        // Both trades belong to alice, but the tid filter must let only trade 2 be fetched and
        // published.
        writeTrades(trade(1, "WAIT_SELLER_SEND_GOODS", "alice", 2), trade(2, "WAIT_SELLER_SEND_GOODS", "alice", 3));
        assertEquals(200, post(job("key", "secret", "session", "{\"tid\":2}")).getStatus());
        assertEquals(Arrays.asList(2L), awaitPublished(1));
    }

    @Test
    public void allSoldTradesOfTheBuyerInTheThreeStatusesOfTheMonthArePublishedOnceEach() throws Exception {
        // Trades 1, 2 and 4 are alice's, in three open statuses and created within the month; 3
        // and 5 are bob's, 6 is TRADE_FINISHED and 7 is 45 days old, so all four must be left out.
        writeTrades(trade(1, "SELLER_CONSIGNED_PART", "alice", 10), trade(2, "WAIT_SELLER_SEND_GOODS", "alice", 2),
                trade(3, "WAIT_SELLER_SEND_GOODS", "bob", 1), trade(4, "WAIT_BUYER_CONFIRM_GOODS", "alice", 20),
                trade(5, "WAIT_BUYER_CONFIRM_GOODS", "bob", 5), trade(6, "TRADE_FINISHED", "alice", 3),
                trade(7, "WAIT_SELLER_SEND_GOODS", "alice", 45));
        assertEquals(200, post(job("key", "secret", "session", "{\"buyer_nick\":\"alice\"}")).getStatus());
        // The tids come back sorted, so the order in which the service publishes doesn't matter.
        assertEquals(Arrays.asList(1L, 2L, 4L), awaitPublished(3));
    }

    @Test
    public void startsAndRefusesAJobWithoutAppKeyAppSecretOrSessionKey() {
        // Each of the three jobs lacks exactly one credential, and all must get the same status-0
        // answer.
        for (Job job : Arrays.asList(job(null, "secret", "session", null), job("key", null, "session", null), job("key", "secret", null, null))) {
            assertAnswer(0, "必要参数不足请检查token,key,secret", post(job));
        }
    }

    @Test(timeout = 60000)
    public void topErrorsAnswerStatus0WithTopsMessage() throws Exception {
        writeTrades(trade(1, "WAIT_SELLER_SEND_GOODS", "alice", 2));
        // other-session differs from the file's session, so TopServer answers error 27 and its msg
        // must reach the caller as is.
        assertAnswer(0, "Invalid session", post(job("key", "secret", "other-session", null)));
        // No trade has tid 404, so the fullinfo call gets TopServer's code-15 error.
        assertAnswer(0, "Remote service error: trade 404 does not exist", post(job("key", "secret", "session", "{\"tid\":404}")));
        Job unreachable = job("key", "secret", "session", null);
        // A port found free and then closed refuses the connection; the client wraps the
        // IOException in ApiException, whose message is the cause's toString.
        unreachable.setServerUrl("http://127.0.0.1:" + freePort());
        assertAnswer(0, "java.net.ConnectException: Connection refused", post(unreachable));
    }

    @Test
    public void soldTidsAreReadAcrossPagesAndHandedOnInSlicesOf500() throws Exception {
        // The static pool is swapped for one that records slice sizes instead of running workers,
        // and restored in finally so later tests publish again.
        ExecutorService pool = WorkThreadPoll.pool;
        List<Integer> slices = new ArrayList<>();
        // execute keeps the size of each non-empty tid list and drops the worker, so nothing is
        // fetched or published; an empty final slice, if submitted, leaves no trace.
        WorkThreadPoll.pool = new ForkJoinPool() {
            @Override
            public void execute(Runnable worker) {
                int size = ((WorkRunnable) worker).getTidList().size();
                if (size > 0) {
                    slices.add(size);
                }
            }
        };
        try {
            // 500 trades should give one full slice and 501 a full slice plus one of 1, hence
            // [500, 500, 1]; with TopServer's paging the tids span several pages.
            for (int count : new int[]{500, 501}) {
                String[] trades = new String[count];
                for (int i = 0; i < count; i++) {
                    trades[i] = trade(i + 1, "WAIT_BUYER_CONFIRM_GOODS", "alice", 1);
                }
                writeTrades(trades);
                // Called directly rather than through the endpoint, so only reading and slicing
                // are exercised.
                ApiUtils.getSold(job("key", "secret", "session", null));
            }
            assertEquals(Arrays.asList(500, 500, 1), slices);
        } finally {
            WorkThreadPoll.pool = pool;
        }
    }

    private static void assertAnswer(int status, String message, BaseJsonVo answer) {
        assertEquals(status, answer.getStatus());
        assertEquals(message, answer.getMessage());
    }

    private BaseJsonVo post(Job job) {
        return rest.postForObject("/tmall/getJSTOrder", job, BaseJsonVo.class);
    }

    private static Job job(String appKey, String appSecret, String sessionKey, String fields) {
        Job job = new Job();
        job.setServerUrl(topUrl);
        job.setAppKey(appKey);
        job.setAppSecret(appSecret);
        job.setSessionKey(sessionKey);
        job.setFields(fields);
        return job;
    }

    private static String trade(long tid, String status, String buyer, int daysAgo) {
        // days_ago is not a TOP field: TopServer turns it into a created time that many days
        // before now, e.g. 45 gives a trade 45 days old.
        return String.format("{\"tid\":%d,\"status\":\"%s\",\"buyer_nick\":\"%s\",\"days_ago\":%d}", tid, status, buyer, daysAgo);
    }

    private static void writeTrades(String... trades) throws Exception {
        // TopServer compares calls against this app_key and session, so jobs built with key and
        // session pass its checks.
        Files.write(data, ("{\"app_key\":\"key\",\"session\":\"session\",\"trades\":[" + String.join(",", trades) + "]}").getBytes(StandardCharsets.UTF_8));
    }

    /** Sorted tids published since the last call, waiting past the expected count for repeated ones. */
    private static List<Long> awaitPublished(int expected) throws InterruptedException {
        // Polls every 100 ms for at most 300 rounds, about 30 s, until the expected count has
        // arrived.
        for (int i = 0; i < 300 && published.size() < expected; i++) {
            Thread.sleep(100);
        }
        // The extra 1.5 s lets a duplicate or stray message arrive, so the equality check can
        // catch it.
        Thread.sleep(1500);
        List<Long> tids = new ArrayList<>(published);
        published.clear();
        Collections.sort(tids);
        return tids;
    }

    private static int freePort() throws Exception {
        // Binding port 0 gets a free port from the OS; closing the socket releases it for the
        // server that uses it next.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
