/*
 * A Spring cache KeyGenerator that leaves all key building to CacheUtil.generateCacheKey, passing
 * on the target object, method and arguments.
 */
package cern.lsa.client.common.cache;

import cern.lsa.domain.commons.util.CacheUtil;

import java.lang.reflect.Method;

import org.springframework.cache.interceptor.KeyGenerator;

public class CacheKeyGenerator implements KeyGenerator {

    @Override
    public Object generate(Object target, Method method, Object... params) {
        return CacheUtil.generateCacheKey(target, method, params);
    }
}
