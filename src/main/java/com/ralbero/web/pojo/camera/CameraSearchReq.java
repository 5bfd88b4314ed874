/*
 * Request holding a required camera id, and null fails validation.
 */
package com.ralbero.web.pojo.camera;

import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
public class CameraSearchReq {
    @NotNull(message = "cameraId不能为空")
    private Integer cameraId;
}
