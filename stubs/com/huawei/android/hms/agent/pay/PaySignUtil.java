/*
 * Signs with SHA256withRSA: non-empty public fields except sign, sorted by name and joined as
 * key=value with &; any failure is rethrown as IllegalArgumentException.
 */
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;

import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

// Stand-in for Huawei's HMS Agent, which no registry serves here: it signs for real.
public class PaySignUtil {
    public static String calculateSignString(PayReq req, String privateKey) {
        return sign(req, privateKey);
    }

    public static String calculateSignString(OrderRequest req, String privateKey) {
        return sign(req, privateKey);
    }

    private static String sign(Object req, String privateKey) {
        try {
            Map<String, String> params = new TreeMap<>();
            for (Field field : req.getClass().getFields()) {
                Object value = field.get(req);
                if (!"sign".equals(field.getName()) && value != null && !value.toString().isEmpty()) {
                    params.put(field.getName(), value.toString());
                }
            }
            StringBuilder content = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
            signature.update(content.toString().getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
