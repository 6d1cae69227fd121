/*
 * Keeps a fixed pool of started message-queue producers and lends them out through proxies. The
 * producers are created eagerly when the class loads. getProducer takes a producer from the
 * blocking queue, waiting while the queue is empty, and wraps it in a dynamic proxy over the
 * producer's interfaces. Each call except shutdown goes to the real producer. A shutdown call
 * instead puts the producer back in the queue, so borrowers must call shutdown to return it.
 */
package com.main.product;

import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.Producer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;

public class ProducerPoll {
    private final static String AccessKey = "YOUR_ACCESS_KEY";
    private final static String SecretKey = "YOUR_SECRET_KEY";
    private final static String NAMESRV_ADDR = "http://onsaddr.mq-internet-access.mq-internet.aliyuncs.com:80";
    
    /**
     * The capacity of 200 is above the 100 producers created, so putting a producer back does not
     * block while fewer than 200 entries are queued.
     */
    private static ArrayBlockingQueue pool = new ArrayBlockingQueue(200);
    
    static{
        try {
            Properties properties = new Properties();
            properties.put("AccessKey", AccessKey);
            properties.put("SecretKey", SecretKey);
            properties.setProperty("SendMsgTimeoutMillis", "3000");
            // The name-server address is taken from a JVM system property first, then from an
            // environment variable, and only then from the constant above.
            properties.put("NAMESRV_ADDR", System.getProperty("NAMESRV_ADDR", System.getenv().getOrDefault("NAMESRV_ADDR", NAMESRV_ADDR)));
            
            int producerPoolInitSize = 100;
            //生产发送者,预热
            for(int i=0;i<producerPoolInitSize;i++){
                Producer producer = ONSFactory.createProducer(properties);
                producer.start();
                pool.put(producer);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The method is synchronized and take waits on an empty queue, so a caller waiting here holds
     * the class lock. Other borrowers stay blocked until some proxy's shutdown returns a producer.
     */
    public static synchronized Object getProducer(){
        try {
            final Producer producer = (Producer)pool.take();
            return Proxy.newProxyInstance(ProducerPoll.class.getClassLoader(),producer.getClass().getInterfaces(),new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (!method.getName().equals("shutdown")){
                        return method.invoke(producer, args);
                    }else{
                        pool.put(producer);
                    }
                    // A shutdown through the proxy returns null and leaves the underlying producer
                    // started.
                    return null;
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }
    
}
