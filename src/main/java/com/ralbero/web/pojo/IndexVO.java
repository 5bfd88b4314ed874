package com.ralbero.web.pojo;

import lombok.Data;

/**
 * 用户中心首页：内容由用户服务给出，原样转交
 */
@Data
public class IndexVO {
}
