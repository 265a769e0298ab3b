CREATE TABLE customers (id INT NOT NULL, name VARCHAR(40), joined TIMESTAMP);
INSERT INTO customers VALUES (1, 'Ada', TIMESTAMP '2024-03-01 09:30:00'), (2, 'Grace', TIMESTAMP '2024-05-17 14:00:00');
CREATE TABLE orders (id INT NOT NULL, customer_id INT, amount DOUBLE);
INSERT INTO orders VALUES (10, 1, 25.5), (11, 2, 99.0), (12, 1, 12.25)
