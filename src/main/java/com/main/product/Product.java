/*
 * Sends one order-detail JSON string as a UTF-8 message on topic TMALL_ORDER, tag fullinfo, with a
 * producer taken from ProducerPoll for each call.
 */
package com.main.product;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.Producer;

import java.nio.charset.StandardCharsets;

public class Product {

    public static final String TOPIC = "TMALL_ORDER";

    public static final String TAG = "fullinfo";

    //发送订单详情, shutdown 把生产者还回 ProducerPoll
    public static void product(String body) {
        Producer producer = (Producer) ProducerPoll.getProducer();
        try {
            producer.send(new Message(TOPIC, TAG, body.getBytes(StandardCharsets.UTF_8)));
        } finally {
            // Placed in finally, so a failed send still gives the producer back while its
            // exception reaches the caller.
            producer.shutdown();
        }
    }
}
