/*
 * Serves the /tmall/getJSTOrder endpoint. It first rejects a job that lacks its required
 * credentials, then chooses between a detail lookup for one trade and a bulk sold-trade query. The
 * choice depends only on whether the job's fields JSON has a tid key. A null or empty fields
 * string also goes to the bulk query, and the chosen ApiUtils result is returned as it is.
 */
package com.main.controller;

import cc.lechun.framework.common.vo.BaseJsonVo;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.main.bean.Job;
import com.main.utils.ApiUtils;
import com.main.utils.CheckFields;
import com.taobao.api.ApiException;

import java.lang.reflect.InvocationTargetException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/tmall")
public class GetJSTOrderController {

    @ResponseBody
    @RequestMapping("getJSTOrder")
    public BaseJsonVo getJSTOrder(@RequestBody Job job) throws InvocationTargetException, IllegalAccessException, ApiException, NoSuchMethodException {

        BaseJsonVo res = new BaseJsonVo();
        // existsMust reflects over the job's getters for SessionKey, AppKey and AppSecret. A null
        // from any of them gives a status 0 response before any remote call is made.
        boolean existsMust = CheckFields.existsMust(job);
        if (!existsMust){
            res.setStatus(0);
            res.setMessage("必要参数不足请检查token,key,secret");
            return res;
        }
        String fields = job.getFields();
        //有tid获取一个
        if (fields != null && !fields.equals("")){
            // Text that is not valid JSON makes parseObject throw here, and that exception leaves
            // the endpoint instead of becoming a status 0 response.
            JSONObject jsonFields = JSON.parseObject(job.getFields());
            boolean have_tid = jsonFields.containsKey("tid");
            if (have_tid){
                res = ApiUtils.getFullinfo(job);
            }
            //无tid,获取全部,分发线程处理
            else {
                res = ApiUtils.getSold(job);
            }
        }
        else {
            res = ApiUtils.getSold(job);
        }
        return res;
    }
}
