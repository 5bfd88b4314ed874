/*
 * Request to store a value of a camera into a camera IO, where type selects which value; the
 * @NotNull checks reject a missing cameraId or type when the object is validated.
 */
package com.ralbero.web.pojo.camera;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
public class CameraIOPtz {

    @ApiModelProperty("球机IO ID，为空时新增IO")
    private Integer cameraIOId;

    @NotNull(message = "cameraId不能为空")
    private Integer cameraId;

    private String name;

    @ApiModelProperty("0:position 1:focus 2:multiple 3:aperture")
    @NotNull(message = "type不能为空")
    private Integer type;

    private String code;
}
