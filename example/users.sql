-- The example database: alice and bob with clear-text passwords, carol and dave with MD5 digests.
CREATE TABLE users (username VARCHAR(64) NOT NULL, password VARCHAR(64) NOT NULL);
INSERT INTO users VALUES ('alice', 'secret');
INSERT INTO users VALUES ('bob', 'hunter2');
INSERT INTO users VALUES ('carol', '33e1b232a4e6fa0028a6670753749a17');
INSERT INTO users VALUES ('dave', '5ebe2294ecd0e0f08eab7690d2a6ee69');
