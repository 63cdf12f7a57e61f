/*
 * Holds the home screen's recommended product list. The field starts as an empty list, so the
 * getter returns non-null until the setter is given null.
 */
package com.lordarel.application.home;

import java.util.ArrayList;
import java.util.List;

public class HomeDataBean {

    private List<ProductionBean> recommedGoods = new ArrayList<>();

    public List<ProductionBean> getRecommedGoods() {
        return recommedGoods;
    }

    public void setRecommedGoods(List<ProductionBean> recommedGoods) {
        this.recommedGoods = recommedGoods;
    }
}
