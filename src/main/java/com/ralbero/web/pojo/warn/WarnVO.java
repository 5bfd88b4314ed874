/*
 * Warning entity plus street name and time-length text, with Lombok accessors.
 */
package com.ralbero.web.pojo.warn;

import com.ralbero.web.entity.Warn;
import lombok.Data;

@Data
public class WarnVO extends Warn {
	
	private String streetName;

	private String timeLength;
}
