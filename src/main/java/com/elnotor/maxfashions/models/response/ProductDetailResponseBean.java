/*
 * Wraps a single Product, stored as content but exposed through product-named accessors.
 */
package com.elnotor.maxfashions.models.response;

import com.elnotor.maxfashions.models.Product;

public class ProductDetailResponseBean {

    private Product content;

    public Product getProduct() {
        return content;
    }

    public void setProduct(Product product) {
        this.content = product;
    }
}
