/*
 * Street with two extra camera name fields; equals and hashCode skip inherited Street fields.
 */
package com.ralbero.web.pojo.street;

import com.ralbero.web.entity.Street;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class StreetVO extends Street {
    private String camera1Name;
    private String camera2Name;
}
