/*
 * Calls the Taobao open API on behalf of a job. getFullinfo fetches one trade's details and passes
 * the raw response body to Product.product. getSold collects the ids of trades created in the last
 * month for three statuses. It hands them to WorkThreadPoll as WorkRunnable tasks of at most
 * BASESIZE ids each. Each status goes through startWork, which pages through the sold-trades query
 * via getTidsByStatus and extracts ids with getTids and addTid. Failures come back as a BaseJsonVo
 * with status 0 and a message; otherwise the status is 200.
 */
package com.main.utils;

import cc.lechun.framework.common.vo.BaseJsonVo;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.main.bean.Fields;
import com.main.bean.Job;
import com.main.product.Product;
import com.main.work.WorkRunnable;
import com.main.work.WorkThreadPoll;
import com.taobao.api.ApiException;
import com.taobao.api.DefaultTaobaoClient;
import com.taobao.api.TaobaoClient;
import com.taobao.api.internal.util.StringUtils;
import com.taobao.api.request.TradeFullinfoGetRequest;
import com.taobao.api.request.TradesSoldGetRequest;
import com.taobao.api.response.TradeFullinfoGetResponse;
import com.taobao.api.response.TradesSoldGetResponse;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiUtils {

    private static final String STATUS_1 = "SELLER_CONSIGNED_PART";
    private static final String STATUS_2 = "WAIT_SELLER_SEND_GOODS";
    private static final String STATUS_3 = "WAIT_BUYER_CONFIRM_GOODS";
    //每个任务处理的tid数量
    private static final int BASESIZE = 500;
    private static Logger logger = LoggerFactory.getLogger(ApiUtils.class.getName());
    //获取订单详细信息
    public static BaseJsonVo getFullinfo(Job job) {
        BaseJsonVo msg = new BaseJsonVo();
        msg.setStatus(200);
        try {
            // A new client is built on each call from the job's server URL, app key and secret.
            // The session key is supplied when the request is executed.
            TaobaoClient client = new DefaultTaobaoClient(job.getServerUrl(), job.getAppKey(), job.getAppSecret());
            TradeFullinfoGetRequest req = new TradeFullinfoGetRequest();
            req.setFields(FIELDS);
            // The fields JSON is read into Fields only for its tid; no other property in it
            // reaches this request.
            Fields fields = new Gson().fromJson(job.getFields(), Fields.class);
            req.setTid(fields.getTid());
            long startTime = System.currentTimeMillis();
            TradeFullinfoGetResponse rsp = client.execute(req, job.getSessionKey());
            //错误码
            String errorCode = rsp.getErrorCode();
            // An API-level error arrives as a non-empty error code in a normal response rather
            // than as an exception. It is therefore checked apart from the ApiException handler.
            if (errorCode != null && !errorCode.equals("")){
                msg.setStatus(0);
                msg.setMessage(rsp.getMsg());
            }else{
            	Product.product(rsp.getBody());
            }
            long endTime = System.currentTimeMillis();
            // The measured time spans the remote call and the Product.product hand-off.
            logger.info("耗时统计： -> 耗时" + (endTime - startTime) + "ms");
        }
        catch (ApiException e) {
            msg.setMessage(e.getErrMsg());
            msg.setStatus(0);
        }catch (Exception e){
            msg.setStatus(0);
            msg.setMessage(e.getMessage());
        }
        return msg;
    }

    //无tid查询近一个月内订单,状态为STATUS_1~3
    public static BaseJsonVo getSold(Job job) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        BaseJsonVo msg = new BaseJsonVo();
        msg.setStatus(200);
        long startTime = System.currentTimeMillis();
        // The statuses run in order. The first one whose startWork returns status 0 stops the
        // remaining ones, and its message becomes the result.
        msg = startWork(job,STATUS_1);
        if (msg.getStatus() == 0){
            return msg;
        }msg = startWork(job,STATUS_2);
        if (msg.getStatus() == 0){
            return msg;
        }msg = startWork(job,STATUS_3);
        if (msg.getStatus() == 0){
            return msg;
        }long endTime=System.currentTimeMillis();
        logger.info("耗时统计： -> 耗时" + (endTime-startTime) + "ms");
        return msg;
    }


    /**
     * Follows the sold-trades body through trades_sold_get_response, then trades, then trade, and
     * appends each element's tid to tids. A page without a trades key adds nothing.
     */
    private static void getTids(String res,List tids) {
        JSONObject jsonResponse = JSON.parseObject(res);
        //trades_sold_get_response
        String response  = jsonResponse.getString("trades_sold_get_response");
        JSONObject jsonTrades = JSON.parseObject(response);
        //trades
        String trades = jsonTrades.getString("trades");
        if (trades == null){
            return;
        }
        JSONObject jsonTrade = JSON.parseObject(trades);
        String trade = jsonTrade.getString("trade");
        List jsonTids = JSON.parseArray(trade);
        jsonTids.stream().forEach(e -> addTid(e.toString(),tids));
    }

    private static void addTid(String ele,List tids) {
        JSONObject jsonTid = JSON.parseObject(ele);
        // getLong yields a boxed value that is unboxed here, so an element without tid throws a
        // NullPointerException.
        long tid = jsonTid.getLong("tid");
        tids.add(tid);
    }

    /**
     * Sets the creation window to the calendar month ending now. Calendar.add moves the day back
     * to the earlier month's last day when that month is shorter. Formatting and reparsing both
     * ends drops their milliseconds.
     */
    private static void setTime(TradesSoldGetRequest req){
        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.MONTH, -1);
        String startDate = format.format(c.getTime());
        String endDate = format.format(new Date());
        req.setStartCreated(StringUtils.parseDateTime(startDate));
        req.setEndCreated(StringUtils.parseDateTime(endDate));
    }

    /**
     * Gathers all tids for one status by paging through the sold-trades query 100 at a time,
     * starting from page 1, until has_next is false. An error is written into the caller's msg and
     * ends the loop, and the ids gathered so far are still returned.
     */
    private static List getTidsByStatus(String status,Job job,BaseJsonVo msg){
        List tids = new ArrayList();
        TaobaoClient client = new DefaultTaobaoClient(job.getServerUrl(), job.getAppKey(), job.getAppSecret());
        TradesSoldGetRequest req = new TradesSoldGetRequest();
        req.setStatus(status);
        req.setFields("tid");
        setTime(req);
        String fields = job.getFields();
        if (fields != null && !fields.equals("")){
            try {
                // This runs after status, fields and the time window are set, so the job's Fields
                // can overwrite any request property it carries. Reflection failures are only
                // printed, and the query goes on with the defaults.
                AddFields.addFields(req, new Gson().fromJson(job.getFields(), Fields.class));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        long pageNO = 1;
        req.setPageNo(pageNO);
        req.setPageSize(100L);
        // This asks each response to carry has_next, which the loop reads to decide when to stop.
        req.setUseHasNext(true);
        boolean flag = true;
        while (flag) {
            TradesSoldGetResponse rsp = null;
            try {
                rsp = client.execute(req, job.getSessionKey());
                String errorCode = rsp.getErrorCode();
                if (errorCode != null && !errorCode.equals("") ){
                    msg.setMessage(rsp.getMsg());
                    msg.setStatus(0);
                    flag =  false;
                }else {
                    JSONObject jsonResponse = JSON.parseObject(rsp.getBody());
                    String response  = jsonResponse.getString("trades_sold_get_response");
                    JSONObject jsonTrades = JSON.parseObject(response);
                    String has_next = jsonTrades.getString("has_next");
                    // has_next is compared as text, so any value other than "false" requests
                    // another page.
                    if (has_next.equals("false")){
                        flag = false;
                    }pageNO++;
                    req.setPageNo(pageNO);
                    getTids(rsp.getBody(),tids);
                }
            } catch (ApiException e) {
                msg.setMessage(e.getErrMsg());
                msg.setStatus(0);
                flag = false;
            }
        }
        return tids;
    }

    /**
     * Dispatches tasks even when getTidsByStatus recorded a failure in msg, using whatever ids
     * were collected before the error.
     */
    private static BaseJsonVo startWork(Job job, String status) {
        BaseJsonVo msg = new BaseJsonVo();
        msg.setStatus(200);
        List tids = getTidsByStatus(status,job,msg);
        int len = tids.size();
        //按BASESIZE分片,分发到线程池
        if (len > BASESIZE){
        	
            // With 1200 ids, sliceNum is 3 and the slices are 0 to 500, 500 to 1000 and 1000 to
            // 1200. With exactly 1000 ids, the third slice is the empty range 1000 to 1000 and
            // still becomes a task.
            int sliceNum = (len/BASESIZE) + 1;
            for (int i = 0;i < sliceNum;i++){
                WorkRunnable workRunnable = new WorkRunnable();
                workRunnable.setJob(job);
                if ((i + 1)*BASESIZE < len){
                    // subList returns views, so every task's list is backed by the single list
                    // built in getTidsByStatus.
                    workRunnable.setTidList(tids.subList(i * BASESIZE,(i + 1) * BASESIZE));
                    
                }else{
                    workRunnable.setTidList(tids.subList(i * BASESIZE,len));
                }
                WorkThreadPoll.doWork(workRunnable);
            }
        }
        //不分片,整体交给线程池
        else{
            // Up to BASESIZE ids, including none, go to one task.
            WorkRunnable workRunnable = new WorkRunnable();
            workRunnable.setJob(job);
            workRunnable.setTidList(tids);
            WorkThreadPoll.doWork(workRunnable);
        }
        return msg;
    }
    //订单详情查询字段
    private static final String FIELDS="order_id,  price   ,  has_post_fee,  adjust_fee,  received_payment      ,  tid     ,  buyer_nick,  receiver_name         ,  receiver_mobile       ,  zip_code,  receiver_address      ,  created_time,  pay_time,  collect_time,  pickup_date ,  arrival_date,  status  ,  type    ,  shop_id ,  platform,  warehouse ,  customer_id ,  customer_name         ,  discount_info         ,  payment ,  total_fee ,  wx_pay  ,  total_over,  yecz_pay,  yezs_pay,  yelpk_pay ,  credit_card_fee       ,  lwdhj_pay ,  xj_pay_amount         ,  wx_refund_amount      ,  zfb_refund_amount     ,  yue_refund_amount     ,  discount_fee,  receivable_fee        ,  post_fee,  logistics_company     ,  invoice_no,  consign_time,  sign_time ,  suit_num,  single_num,  single_total_num      ,  gift_num,  buyer_message         ,  seller_flag ,  customer_service_memo ,  logistics_memo        ,  warehousing_memo      ,  other_num ,  province,  city    ,  area    ,  create_name ,  split_flag,  split_before_orderId  ,  Consign_id,  num     ,  trade_from,orders";
}
