/*
 * Paging request that defaults to the first page of 10 rows.
 */
package com.ralbero.web.pojo.camera;

import lombok.Data;

@Data
public class CameraConfigSearchReq {

    private Integer page = 1;

    private Integer size = 10;
}
