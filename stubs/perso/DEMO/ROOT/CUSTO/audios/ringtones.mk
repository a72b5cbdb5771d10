PRODUCT_COPY_FILES += demo_ring.ogg
