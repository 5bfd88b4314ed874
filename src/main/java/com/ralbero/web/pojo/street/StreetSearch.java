/*
 * Page query for streets that carries only the paging fields inherited from PageSearch.
 */
package com.ralbero.web.pojo.street;

import com.ralbero.web.pojo.category.PageSearch;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class StreetSearch extends PageSearch {
}
