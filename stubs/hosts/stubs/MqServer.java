// Launcher of the real Apache RocketMQ name server and broker in one process, in place of ONS.
// Topics are created on first send; the store lies in a temporary folder.
package stubs;

import org.apache.rocketmq.broker.BrokerController;
import org.apache.rocketmq.common.BrokerConfig;
import org.apache.rocketmq.common.namesrv.NamesrvConfig;
import org.apache.rocketmq.namesrv.NamesrvController;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.apache.rocketmq.remoting.netty.NettyServerConfig;
import org.apache.rocketmq.store.config.MessageStoreConfig;

import java.nio.file.Files;

public class MqServer {

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("mq.port", 9876), Integer.getInteger("mq.broker.port", 10911));
    }

    public static void start(int namesrvPort, int brokerPort) throws Exception {
        // as the broker's own start-up does: lets the name server read the broker's topics
        System.setProperty(org.apache.rocketmq.remoting.protocol.RemotingCommand.REMOTING_VERSION_KEY,
                Integer.toString(org.apache.rocketmq.common.MQVersion.CURRENT_VERSION));
        NettyServerConfig namesrvNet = new NettyServerConfig();
        namesrvNet.setListenPort(namesrvPort);
        NamesrvController namesrv = new NamesrvController(new NamesrvConfig(), namesrvNet);
        namesrv.initialize();
        namesrv.start();

        BrokerConfig broker = new BrokerConfig();
        broker.setNamesrvAddr("127.0.0.1:" + namesrvPort);
        broker.setBrokerIP1("127.0.0.1");
        broker.setAutoCreateTopicEnable(true);
        NettyServerConfig brokerNet = new NettyServerConfig();
        brokerNet.setListenPort(brokerPort);
        MessageStoreConfig store = new MessageStoreConfig();
        String dir = Files.createTempDirectory("rocketmq").toString();
        store.setStorePathRootDir(dir);
        store.setStorePathCommitLog(dir + "/commitlog");
        store.setHaListenPort(brokerPort + 1);
        BrokerController controller = new BrokerController(broker, brokerNet, new NettyClientConfig(), store);
        controller.initialize();
        controller.start();
    }
}
