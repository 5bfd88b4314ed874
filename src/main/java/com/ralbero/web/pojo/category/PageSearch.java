/*
 * Paging base with page 1 and 10 rows per page unless the request says otherwise.
 */
package com.ralbero.web.pojo.category;

import lombok.Data;

@Data
public class PageSearch {

    private Integer pageNum = 1;

    private Integer pageSize = 10;
}
