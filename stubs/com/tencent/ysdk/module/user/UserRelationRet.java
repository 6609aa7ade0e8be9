/*
 * Stand-in for Tencent YSDK's UserRelationRet (YSDK is not served by any registry): the result of
 * a relation query.
 */
package com.tencent.ysdk.module.user;

import java.util.List;

public class UserRelationRet {
    public List<Object> persons;
}
